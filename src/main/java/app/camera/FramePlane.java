/*
 * Describes a slice of a byte array: length bytes starting at offset, with stride bytes per row.
 * CameraDriver builds one for each frame, with offset 0 and a stride equal to the frame width.
 */
package app.camera;

/** One plane of a captured frame: a byte range and its row stride. */
public class FramePlane {
    private final byte[] data;
    private final int stride;
    private final int offset;
    private final int length;

    public FramePlane(byte[] data, int stride, int offset, int length) {
        this.data = data;
        this.stride = stride;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getData() { return data; }
    public int getStride() { return stride; }
    public int getOffset() { return offset; }
    public int getLength() { return length; }
}
