/*
 * Draws video frames onto a FrameSurface. A VideoFrame is first turned into a BufferedImage by
 * FrameConverter and then rendered. The enabled flag is read from and written to the surface
 * itself rather than kept here.
 */
package app.layout;

import java.awt.image.BufferedImage;

public class FrameSink {
    public FrameSink(ScaleMode scaleMode) {
        this(new FrameSurface(scaleMode));
    }

    public FrameSink(FrameSurface surface) {
        this.surface = surface;
    }

    public boolean isEnabled() {
        return surface.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        surface.setEnabled(enabled);
    }

    public void draw(VideoFrame frame) {
        draw(FrameConverter.toImage(frame));
    }

    public void draw(BufferedImage image) {
        // A null image is dropped instead of rendered.
        if (image != null) {
            surface.render(image);
        }
    }

    public Object getSurface() {
        return surface;
    }

    private FrameSurface surface;
}
