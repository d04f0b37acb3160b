/*
 * Immutable holder passed from CameraDriver to its listener. The planes array and its buffers are
 * kept as given, not copied, so later writes to them show through.
 */
package app.camera;

/** One camera preview frame: NV21 planes, size and the rotation that makes it upright. */
public class CapturedFrame {
    private final FramePlane[] planes;
    private final int width;
    private final int height;
    private final int rotation;

    public CapturedFrame(FramePlane[] planes, int width, int height, int rotation) {
        this.planes = planes;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public FramePlane[] getPlanes() { return planes; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRotation() { return rotation; }
}
