/*
 * Plain view of one plane's bytes. The array is held as given, not copied, so later writes by its
 * owner show through. FrameConverter.toImage reads the offset and stride from here.
 */
package app.layout;

/**
 * One plane of a VideoFrame: a byte range of data and its row stride in bytes. A stride of 0
 * means rows are packed without padding.
 */
public class FrameBuffer {
	private byte[] data;
	private int offset;
	private int length;
	private int stride;

	public FrameBuffer(byte[] data) {
		this(data, 0, data.length);
	}

	public FrameBuffer(byte[] data, int offset, int length) {
		// This form always sets stride 0, meaning packed rows.
		this(data, 0, offset, length);
	}

	public FrameBuffer(byte[] data, int stride, int offset, int length) {
		this.data = data;
		this.stride = stride;
		this.offset = offset;
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int getStride() {
		return stride;
	}
}
