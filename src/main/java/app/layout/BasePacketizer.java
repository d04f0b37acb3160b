/*
 * Gives packetizers alias names over AbstractFrameClock. The three timestamp methods each call
 * advanceClock, and reassemble goes through depacketize to getPayload. Overriding getPayload
 * therefore changes what depacketize and reassemble return.
 */
package app.layout;

import net.oblerex.RtpPacket;

/**
 * Base of the video packetizers. getTimestamp, getNextTimestamp and createBuffer are names the
 * subclasses use for the frame clock's advanceClock; depacketize is their name for reassemble.
 */
public abstract class BasePacketizer extends AbstractFrameClock {
	public long getTimestamp(int clockRate) {
		return advanceClock(clockRate);
	}

	public long getNextTimestamp(int clockRate) {
		return advanceClock(clockRate);
	}

	public long createBuffer(int clockRate) {
		// Returns advanceClock's value like the other two; no buffer is created.
		return advanceClock(clockRate);
	}

	/** The payload of one packet, which is the whole frame when frames are never split. */
	public byte[] getPayload(RtpPacket packet) {
		return packet.getPayload();
	}

	public byte[] depacketize(RtpPacket packet) {
		return getPayload(packet);
	}

	@Override
	public byte[] reassemble(RtpPacket packet) {
		return depacketize(packet);
	}
}
