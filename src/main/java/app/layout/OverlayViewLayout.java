/*
 * Layout manager that lays a transparent RelativeLayout overlay over a container and positions
 * views inside it. The constructor adds the overlay and registers listeners on the container for
 * later layout passes. prepareLayout sizes the overlay to the container and asks the base class
 * for slots based on that size and the number of remote controls. It then places the local view in
 * the main slot and each remote view in a sub slot. Callbacks bound through bindControl run on the
 * main thread.
 */
package app.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import codec.binary.CallbackGroup;
import codec.binary.Log;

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
  public OverlayViewLayout(Activity activity, ViewGroup container)
  {
    this(container);
  }

  public OverlayViewLayout(ViewGroup container)
  {
    this(container, null);
  }

    public OverlayViewLayout(ViewGroup container, LayoutBase layoutBase)
    {
        super(layoutBase);
        this.container = container;
        this.overlay = new RelativeLayout(container.getContext());
        // Colour 0 is fully transparent, so the container's content shows through the overlay.
        this.overlay.setBackgroundColor(0);

        container.addView(this.overlay);
        container.addOnLayoutChangeListener(new LayoutChangeListener(this));

        addLayoutListener();
    }
  
  @Override
  public void onControlAdded(Object control)
  {
    this.overlay.addView((View)control);
  }
  
  @Override
  public void onControlRemoved(Object control)
  {
    this.overlay.removeView((View)control);
  }
  
  @Override
  public void bindControl(CallbackGroup listener, Object firstArg, Object secondArg)
  {
    DefaultProviders.runOnMainThread(new CallbackRunnable2(this, listener, firstArg, secondArg));
  }
  
  @Override
  public void prepareLayout()
  {
    syncSize();
    // The size comes from the overlay's layout params, which syncSize has just set whenever the
    // container has a size. Layout runs only when both values are positive.
    ViewGroup.LayoutParams overlayParams = this.overlay.getLayoutParams();
    int width = overlayParams.width;
    int height = overlayParams.height;
    if ((width > 0) && (height > 0))
    {
      View localView = (View)getLocalControl();
      Object[] remoteControls = new Object[0];
      try
      {
        // If the remote controls cannot be read, the empty array stays in place and layout
        // proceeds with zero remotes.
        remoteControls = getRemoteControls();
      }
      catch (Exception ignored) {}
      LayoutResult layoutResult;
      try
      {
        // Example: a 1080 by 1920 overlay with two remotes calls layout(1080, 1920, 2).
        layoutResult = layout(width, height, remoteControls.length);
      }
      catch (Exception ex)
      {
        Log.error("Could not get layout.", ex);
        return;
      }
      if (localView != null)
      {
        Rect mainSlot = layoutResult.getMainSlot();
        localView.setX(mainSlot.getX());
        localView.setY(mainSlot.getY());
        ViewGroup.LayoutParams viewParams = localView.getLayoutParams();
        viewParams.width = mainSlot.getWidth();
        viewParams.height = mainSlot.getHeight();
        localView.setLayoutParams(viewParams);
        // Only the view that matches the placement mode is raised above the others: the local view
        // here, remote views below.
        if (getPlacement() == LayoutMode.FloatLocal) {
          localView.bringToFront();
        }
      }
      Rect[] subSlots = layoutResult.getSubSlots();
      // Remote views are indexed by sub-slot position, so the layout must return no more sub slots
      // than there are remote controls.
      for (int k = 0; k < subSlots.length; k++)
      {
        Rect slot = subSlots[k];
        View remoteView = (View)remoteControls[k];
        remoteView.setX(slot.getX());
        remoteView.setY(slot.getY());
        ViewGroup.LayoutParams viewParams = remoteView.getLayoutParams();
        viewParams.width = slot.getWidth();
        viewParams.height = slot.getHeight();
        remoteView.setLayoutParams(viewParams);
        if (getPlacement() == LayoutMode.FloatRemote) {
          remoteView.bringToFront();
        }
      }
      this.overlay.invalidate();
    }
  }
  
  protected void addLayoutListener()
  {
    this.container.getViewTreeObserver().addOnGlobalLayoutListener(new SelfRemovingLayoutListener(this));
  }
  
  protected boolean syncSize()
  {
    int width = this.container.getWidth();
    int height = this.container.getHeight();
    if ((width > 0) && (height > 0))
    {
      ViewGroup.LayoutParams overlayParams = this.overlay.getLayoutParams();
      // Params are reassigned only when the size changes, which avoids a new layout request on
      // every call.
      if ((width != overlayParams.width) || (height != overlayParams.height))
      {
        overlayParams.width = width;
        overlayParams.height = height;
        this.overlay.setLayoutParams(overlayParams);
      }
      // The overlay is pinned to the container's origin.
      if ((this.overlay.getX() != 0.0F) || (this.overlay.getY() != 0.0F))
      {
        this.overlay.setX(0.0F);
        this.overlay.setY(0.0F);
      }
      return true;
    }
    // False means the container has no size yet.
    return false;
  }
}
