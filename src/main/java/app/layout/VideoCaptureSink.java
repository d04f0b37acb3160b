/*
 * All work goes through the CaptureBridge made in the constructor: each processed frame becomes a
 * bitmap that replaces the preview, and close detaches the bridge.
 */
package app.layout;

import android.content.Context;

/**
 * Mobile video sink, the counterpart of CaptureController: shows the frames processed while it is
 * started in an ImageView (a CaptureBridge's preview), placed by the ScaleMode.
 */
public class VideoCaptureSink extends VideoSink
{
    private final CaptureBridge bridge;

    public VideoCaptureSink(Context context, ScaleMode scaling)
    {
        bridge = new CaptureBridge(context, scaling);
        // Attached right after creation with a null argument; close undoes this with detach.
        bridge.attach(null);
    }

    /** The ImageView, or null without a context. */
    @Override
    public Object getValue()
    {
        return bridge.getPreview();
    }

    @Override
    public void process(VideoFrame frame)
    {
        bridge.updatePreview(BitmapConverter.frameToBitmap(frame));
    }

    @Override
    protected void close()
    {
        bridge.detach();
    }
}
