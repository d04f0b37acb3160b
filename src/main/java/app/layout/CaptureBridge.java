/*
 * Builds an Android ImageView when a capture is attached and pushes each preview bitmap into it.
 * attach creates the view, getPreview hands it out, updatePreview posts bitmaps to it, and detach
 * drops it. The volatile field is the only state shared between the capture thread and the caller.
 */
package app.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Mobile preview of a ScreenCapture2: an ImageView, made when the capture is attached, that shows
 * the latest preview bitmap, placed by the ScaleMode. Without a context there is no preview.
 */
public class CaptureBridge
{
    private final Context context;
    private final ScaleMode scaleMode;
    private volatile ImageView preview;

    public CaptureBridge()
    {
        this(null);
    }

    public CaptureBridge(Context context)
    {
        this(context, ScaleMode.Contain);
    }

    public CaptureBridge(Context context, ScaleMode scaleMode)
    {
        this.context = context;
        this.scaleMode = scaleMode;
    }

    public void attach(FrameHolder startInfo)
    {
        // The start info is not read; only the context decides whether a view is made.
        if (context == null)
        {
            return;
        }
        ImageView view = new ImageView(context);
        // Cover crops to fill, Stretch distorts to fill, and any other mode, null included,
        // letterboxes.
        if (scaleMode == ScaleMode.Cover)
        {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else if (scaleMode == ScaleMode.Stretch)
        {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else
        {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        preview = view;
    }

    public void detach()
    {
        preview = null;
    }

    public Object getPreview()
    {
        // Null before attach, after detach, or when there is no context.
        return preview;
    }

    /** Called from the capture thread; the view is updated on its own thread. */
    public void updatePreview(final Bitmap bitmap)
    {
        // Read once, so a detach between the check and the post cannot null it; a post already
        // queued still sets its bitmap on the old view.
        final ImageView view = preview;
        if (view != null && bitmap != null)
        {
            view.post(new Runnable()
            {
                public void run()
                {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }
}
