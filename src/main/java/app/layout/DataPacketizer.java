/*
 * Packetizer on AbstractFrameClock: each payload becomes one RTP packet with the marker bit set
 * and a timestamp taken from advanceClock, and reassembly returns the payload unchanged.
 */
package app.layout;

import codec.binary.Log;
import net.oblerex.RtpPacket;

import java.util.ArrayList;

public class DataPacketizer extends AbstractFrameClock
{
	public DataPacketizer()
	{
		super();
	}

	@Override
	public byte [] reassemble(RtpPacket packet)
	{
		return packet.getPayload();
	}

	@Override
	public RtpPacket [] packetize(byte [] payload, int timestamp)
	{
		try
		{
			ArrayList packets = new ArrayList();

			RtpPacket pkt = new RtpPacket(payload);
			pkt.setMarker(true);
			pkt.setTimestamp(super.advanceClock(timestamp));

			packets.add(pkt);

			return (RtpPacket [])packets.toArray(new RtpPacket [0]);
		}
		catch (Exception ex)
		{
			Log.error("Could not packetize data frame.", ex);
		}

		// This line is reached only after a logged exception, so callers get null.
		return null;
	}

}
