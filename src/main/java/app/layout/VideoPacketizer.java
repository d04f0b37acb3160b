/*
 * Wraps each whole frame in a single RtpPacket with the marker set, so one frame always gives one
 * packet. The timestamp comes from createBuffer in BasePacketizer, called with the payload type.
 * Any exception is logged and null is returned instead of an array.
 */
package app.layout;

import java.util.ArrayList;

import codec.binary.Log;
import net.oblerex.RtpPacket;

public class VideoPacketizer extends BasePacketizer
{
	@Override
	public byte[] getPayload(RtpPacket packet)
	{
		return(packet.getPayload());
	}
	@Override
	public RtpPacket[] packetize(byte[] data, int payloadType)
	{
		try
		{
			ArrayList result = new ArrayList();
			RtpPacket packet = new RtpPacket(data);
			packet.setMarker(true);
			packet.setTimestamp(super.createBuffer(payloadType));
			result.add(packet);
			return((RtpPacket[])result.toArray(new RtpPacket[0]));
		}
		catch(Exception ex)
		{
			Log.error("Could not packetize video frame.", ex);
		}
		return(null);
	}
}
