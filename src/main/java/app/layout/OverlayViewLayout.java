package app.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import codec.binary.CallbackGroup;
import codec.binary.Log;

/**
 * Lays out the local and remote views inside a transparent overlay added after the container's
 * existing children.
 */
public class OverlayViewLayout
  extends BaseLayoutManager
{
  ViewGroup container;
  private ViewGroup overlay;
  
  public ViewGroup getContainer()
  {
    return this.container;
  }
  
  @Deprecated
  public OverlayViewLayout(Activity paramActivity, ViewGroup paramViewGroup)
  {
    // The activity argument is ignored.
    this(paramViewGroup);
  }

  public OverlayViewLayout(ViewGroup paramViewGroup)
  {
    this(paramViewGroup, null);
  }

    public OverlayViewLayout(ViewGroup container, LayoutBase layoutBase)
    {
        super(layoutBase);
        this.container = container;
        this.overlay = new RelativeLayout(container.getContext());
        // 0 is fully transparent, so the container shows through wherever no control sits.
        this.overlay.setBackgroundColor(0);

        // Both listeners let the layout follow changes in the container's size.
        container.addView(this.overlay);
        container.addOnLayoutChangeListener(new LayoutChangeListener(this));

        addLayoutListener();
    }
  
  @Override
  public void onControlAdded(Object paramObject)
  {
    this.overlay.addView((View)paramObject);
  }
  
  @Override
  public void onControlRemoved(Object paramObject)
  {
    this.overlay.removeView((View)paramObject);
  }
  
  @Override
  public void bindControl(CallbackGroup paramCallbackGroup, Object paramObject1, Object paramObject2)
  {
    // Binding is posted to the main thread, where views may be touched.
    DefaultProviders.runOnMainThread(new CallbackRunnable2(this, paramCallbackGroup, paramObject1, paramObject2));
  }
  
  @Override
  public void prepareLayout()
  {
    // syncSize runs first so the overlay params match the container. Layout is skipped while the
    // overlay's width or height is not positive.
    syncSize();
    ViewGroup.LayoutParams localLayoutParams = this.overlay.getLayoutParams();
    int j = localLayoutParams.width;
    int i = localLayoutParams.height;
    if ((j > 0) && (i > 0))
    {
      View localView = (View)getLocalControl();
      Object[] arrayOfObject = new Object[0];
      try
      {
        // If the remote controls cannot be read, layout continues with none, so the local view is
        // still placed.
        arrayOfObject = getRemoteControls();
      }
      catch (Exception localException) {}
      LayoutResult localLayoutResult;
      try
      {
        // The layout is asked for one sub slot per remote control. Sub slot k is then applied to
        // remote control k.
        localLayoutResult = layout(j, i, arrayOfObject.length);
      }
      catch (Exception localException1)
      {
        Log.error("Could not get layout.", localException1);
        return;
      }
      if (localView != null)
      {
        Rect localRect = localLayoutResult.getMainSlot();
        localView.setX(localRect.getX());
        localView.setY(localRect.getY());
        ViewGroup.LayoutParams localLayoutParams1 = localView.getLayoutParams();
        localLayoutParams1.width = localRect.getWidth();
        localLayoutParams1.height = localRect.getHeight();
        localView.setLayoutParams(localLayoutParams1);
        // In FloatLocal mode the local view is raised above the remote views.
        if (getPlacement() == LayoutMode.FloatLocal) {
          localView.bringToFront();
        }
      }
      Rect[] arrayOfRect = localLayoutResult.getSubSlots();
      for (int k = 0; k < arrayOfRect.length; k++)
      {
        Rect localRect = arrayOfRect[k];
        View localView1 = (View)arrayOfObject[k];
        localView1.setX(localRect.getX());
        localView1.setY(localRect.getY());
        ViewGroup.LayoutParams localLayoutParams1 = localView1.getLayoutParams();
        localLayoutParams1.width = localRect.getWidth();
        localLayoutParams1.height = localRect.getHeight();
        localView1.setLayoutParams(localLayoutParams1);
        // In FloatRemote mode each remote view is raised in turn, so the last one ends up on top.
        if (getPlacement() == LayoutMode.FloatRemote) {
          localView1.bringToFront();
        }
      }
      this.overlay.invalidate();
    }
  }
  
  protected void addLayoutListener()
  {
    this.container.getViewTreeObserver().addOnGlobalLayoutListener(new SelfRemovingLayoutListener(this));
  }
  
  /**
   * Returns false and changes nothing while the container has no size. Params are set only when
   * they change, because setLayoutParams requests a new layout pass. The overlay is pinned at 0,0.
   */
  protected boolean syncSize()
  {
    int i = this.container.getWidth();
    int j = this.container.getHeight();
    if ((i > 0) && (j > 0))
    {
      ViewGroup.LayoutParams localLayoutParams = this.overlay.getLayoutParams();
      if ((i != localLayoutParams.width) || (j != localLayoutParams.height))
      {
        localLayoutParams.width = i;
        localLayoutParams.height = j;
        this.overlay.setLayoutParams(localLayoutParams);
      }
      if ((this.overlay.getX() != 0.0F) || (this.overlay.getY() != 0.0F))
      {
        this.overlay.setX(0.0F);
        this.overlay.setY(0.0F);
      }
      return true;
    }
    return false;
  }
}
