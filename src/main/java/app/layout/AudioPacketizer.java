/*
 * Audio packetizer on AudioClock: each payload becomes a single RTP packet, and reassembly returns
 * the packet payload unchanged.
 */
package app.layout;

import codec.binary.Log;
import net.oblerex.RtpPacket;

import java.util.ArrayList;

public class AudioPacketizer extends AudioClock
{
	public AudioPacketizer()
	{
		super();
	}

	@Override
	public byte [] reassemble(RtpPacket packet)
	{
		return packet.getPayload();
	}

	@Override
	public RtpPacket [] toPackets(byte [] payload, int timestamp, int ssrc)
	{
		return this.packetize(payload, timestamp, ssrc, false);
	}

	/**
	 * ClockBase's form: one frame of the codecs' 20 ms at the clock rate.
	 */
	@Override
	public RtpPacket [] packetize(byte [] payload, int clockRate)
	{
		return this.packetize(payload, clockRate, 20, false);
	}

	public RtpPacket [] packetize(byte [] payload, int timestamp, int ssrc, boolean marker)
	{
		try
		{
			ArrayList packets = new ArrayList();

			RtpPacket pkt = new RtpPacket(payload);
			pkt.setMarker(false);
			// position receives the caller's timestamp, ssrc and marker flag, and its result
			// becomes the packet timestamp.
			pkt.setTimestamp(super.position(timestamp, ssrc, marker));

			packets.add(pkt);

			return (RtpPacket [])packets.toArray(new RtpPacket [0]);
		}
		catch (Exception ex)
		{
			Log.error("Could not packetize audio frame.", ex);
		}

		// This line is reached only after a logged exception, so callers get null rather than an
		// empty array.
		return null;
	}
}
