/*
 * Splits a byte payload into evenly sized chunks and frames each chunk for transport. A frame is a
 * 4-byte header, then a flags byte whose bits 0 and 1 mark first and last, then the data. decode
 * reads that layout back, and concatenate joins chunk data in array order.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.Bounds;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;

import java.util.ArrayList;

public class MediaFrame {

	// frame size minus the 4-byte header and the flags byte
	private static final int PAYLOAD_SIZE = 1050 - 4 - 1;

	private boolean first;
	private boolean last;
	private byte[] data;

	private static byte zeroByte = 0;

	private static byte[] header = new byte[] {zeroByte, zeroByte, zeroByte, zeroByte};

	public static int chunkSize = 1050;

	public static MediaFrame[] split(byte[] data) {
		ArrayList<MediaFrame> list = new ArrayList<MediaFrame>();
		// The chunk count rounds up: 2500 bytes over 1045-byte payloads gives ceil(2.39) = 3
		// chunks.
		int count = (int) Bounds.ceil(ByteArrays.length(data) / (double) PAYLOAD_SIZE);
		// Empty input still yields one frame, flagged both first and last, with no data.
		if(count == 0) {
			count = 1;
		}
		// Chunk sizes differ by at most one: 2500 / 3 = 833 remainder 1, so the chunks are 834,
		// 833 and 833.
		int partitionSize = ByteArrays.length(data) / count;
		int remainder = ByteArrays.length(data) - (count * partitionSize);
		int offset = 0;
		for(int i=0; i<count; ++i) {
			int partial = partitionSize;
			if(i<remainder) {
				++partial;
			}
			MediaFrame frame = new MediaFrame();
			frame.setFirst(i==0);
			frame.setLast(i==count-1);
			frame.setData(ArrayCopy.copyOfRange(data, offset, partial));
			list.add(frame);
			offset += partial;
		}
		return list.toArray(new MediaFrame[0]);
	}

	public static byte[] concatenate(MediaFrame[] frames) {
		int sum = 0;
		for(MediaFrame frame : frames) {
			sum += ByteArrays.length(frame.getData());
		}
		int offset = 0;
		byte[] data = new byte[sum];
		for(MediaFrame frame : frames) {
			ArrayCopy.copy(frame.getData(), 0, data, offset, ByteArrays.length(frame.getData()));
			offset += ByteArrays.length(frame.getData());
		}
		return data;
	}

	public byte[] toBytes() {
		return encode(this);
	}

	public static MediaFrame decode(byte[] data) {
		// Anything shorter than the header plus the flags byte is not a frame, and callers get
		// null.
		if(ByteArrays.length(data) < 5) {
			return null;
		}
		int offset = 4;
		MediaFrame frame = new MediaFrame();
		// The four header bytes are skipped unread, and only flag bits 0 and 1 are tested, so the
		// base value 32 is ignored.
		byte flags = data[offset++];
		if((flags & 0x01) == 0x01) {
			frame.setFirst(true);
		}
		if((flags & 0x02) == 0x02) {
			frame.setLast(true);
		}
		byte[] innerData = ArrayCopy.copyFrom(data, offset);
		frame.setData(innerData);
		return frame;
	}

	public static byte[] encode(MediaFrame frame) {
		ByteBuffer buff = new ByteBuffer();
		buff.write(header);
		// base value 32, bit 0 marks the first frame, bit 1 the last one
		byte flags = 32;
		if(frame.isFirst()) {
			flags |= 0x01;
		}
		if(frame.isLast()) {
			flags |= 0x02;
		}
		buff.write(flags);
		buff.write(frame.getData());
		return buff.toArray();
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

}
