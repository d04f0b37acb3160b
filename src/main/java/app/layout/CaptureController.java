/*
 * Shows video on a desktop FrameSurface. Frames reach process as this sink on each track attached
 * with attachMediaGroup, are turned into images by FrameConverter, optionally mirrored, and drawn.
 * Nothing is drawn until the sink is started, and with showPreview false no surface exists at all.
 */
package app.layout;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Desktop preview of a capture and desktop video sink: a FrameSurface that shows the images
 * rendered, and the frames processed, while the controller is started, mirrored if asked. Without
 * a preview there is no view and nothing is drawn.
 */
public class CaptureController extends VideoSink
{
    private final FrameSurface view;
    private volatile boolean mirrored = true;

    public CaptureController()
    {
        this(true);
    }

    public CaptureController(ScaleMode scale)
    {
        this(true, scale);
    }

    public CaptureController(boolean showPreview)
    {
        this(showPreview, ScaleMode.Contain);
    }

    public CaptureController(boolean showPreview, ScaleMode scale)
    {
        view = showPreview ? new FrameSurface(scale) : null;
    }

    /** Local camera previews are mirrored by default; screen content is not. */
    public void setMirrored(boolean value)
    {
        mirrored = value;
    }

    public void start(FrameHolder startInfo)
    {
        start();
    }

    @Override
    public Object getValue()
    {
        // The FrameSurface, or null when built without a preview.
        return view;
    }

    public void render(BufferedImage image)
    {
        // A frame in an unsupported format reaches here as a null image and is skipped.
        if (!isStarted() || view == null || image == null)
        {
            return;
        }
        if (mirrored)
        {
            // Scale x by -1, then shift by the width, so a pixel at x lands at width - x: on a
            // 640-wide image, column 0 goes to the right edge. Nearest neighbour copies pixels
            // without blending, and filter writes a new image, leaving the caller's image
            // untouched.
            AffineTransform flip = AffineTransform.getScaleInstance(-1, 1);
            flip.translate(-image.getWidth(), 0);
            image = new AffineTransformOp(flip, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(image, null);
        }
        view.render(image);
    }

    @Override
    public void process(VideoFrame frame)
    {
        render(FrameConverter.toImage(frame));
    }

    /** Renders the video of the group's tracks. */
    public void attachMediaGroup(MediaGroup group)
    {
        // Each video track gets this sink once per call; detachMediaGroup removes it from the same
        // tracks.
        for (MediaTrack track : group.getVideoTracks())
        {
            track.addVideoSink(this);
        }
    }

    public void detachMediaGroup(MediaGroup group)
    {
        for (MediaTrack track : group.getVideoTracks())
        {
            track.removeVideoSink(this);
        }
    }
}
