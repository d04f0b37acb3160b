/*
 * Each frame is built by one setCount followed by getChunk calls, which advance the shared count,
 * remaining and timestamp. The static readers parse the same header positions that getChunk
 * writes.
 */
package app.layout;

import codec.binary.BinaryCodec;
import codec.binary.SharedRandom;

/**
 * Makes media RTP packets for the packetizer self-test. Each setCount starts a frame of that many
 * packets with a new timestamp; the frame's last packet has the marker bit. Sequence numbers start
 * at 0, so getCount (the packets made so far) is also the next free sequence number.
 */
public class PacketSource {
	private static final int PAYLOAD_TYPE = 100;
	private static final int FRAME_TICKS = 3000;

	private int remaining;
	private int count;
	private long timestamp;
	private long ssrc;

	public PacketSource() {
		// Both values start from SharedRandom; the SSRC then stays fixed for this source.
		timestamp = SharedRandom.nextIntBelow(Integer.MAX_VALUE);
		ssrc = SharedRandom.nextIntBelow(Integer.MAX_VALUE);
	}

	public void setCount(int packets) {
		remaining = packets;
		// Masked to 32 bits so the timestamp wraps as in RTP: 4294967295 plus 3000 becomes 2999.
		timestamp = (timestamp + FRAME_TICKS) & 0xFFFFFFFFL;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The next packet of the frame: payloadLength bytes counting up from index.
	 */
	public PacketBuffer getChunk(int index, int payloadLength) {
		int header = net.oblerex.RtpPacket.getHeaderLength();
		PacketBuffer chunk = new PacketBuffer();
		byte[] data = chunk.getData();
		// Decremented before the marker test, so after setCount(3) the third call sees 0 and sets
		// the marker; any calls past the count also set it.
		remaining--;
		// 0x80 is RTP version 2 with no padding, extension or CSRCs.
		data[0] = (byte) 0x80;
		data[1] = (byte) (PAYLOAD_TYPE | (remaining <= 0 ? 0x80 : 0));
		// The running count cut to 16 bits, so the sequence number wraps after 65535.
		BinaryCodec.putUInt16(count & 0xFFFF, data, 2);
		BinaryCodec.putUInt32(timestamp, data, 4);
		BinaryCodec.putUInt32(ssrc, data, 8);
		// payloadLength must fit in the buffer after the header; nothing here checks it. Byte
		// values wrap, so index 254 gives 254, 255, 0, 1.
		for (int i = 0; i < payloadLength; i++) {
			data[header + i] = (byte) (index + i);
		}
		chunk.setLength(header + payloadLength);
		count++;
		return chunk;
	}

	/**
	 * The RTP sequence number.
	 */
	public static int getFrameIndex(byte[] data) {
		return BinaryCodec.readUInt16(data, 2);
	}

	public static long getTimestamp(byte[] data) {
		return BinaryCodec.readUInt32(data, 4);
	}

	public static int getPayloadType(byte[] data) {
		// Masks off the marker bit, leaving the 7-bit payload type.
		return data[1] & 0x7F;
	}

	/**
	 * The RTP marker bit, set on a frame's last packet.
	 */
	public static boolean isKeyframe(byte[] data) {
		return (data[1] & 0x80) != 0;
	}
}
