/*
 * The clock rate is passed into each packetize call rather than held by this base, and reassemble
 * is fed one packet per call.
 */
package app.layout;

import net.oblerex.RtpPacket;

/**
 * Base of the packetizers that run their own RTP clock: a frame goes out as packets, and packets
 * come back together as a frame.
 */
public abstract class ClockBase {
	public abstract RtpPacket[] packetize(byte[] data, int clockRate);

	/** Gives the frame once its packets are all in, otherwise null. */
	public abstract byte[] reassemble(RtpPacket packet);
}
