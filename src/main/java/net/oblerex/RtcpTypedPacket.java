package net.oblerex;

        /** 
 Represents a RtcpTypedPacket.
*/
public abstract  class RtcpTypedPacket extends PacketBase 
{
        /** 
 Create a typed RTCP packet based on the provided packet type.
 @param packetType The packet type.
 @return The typed RTCP packet (null if not found).
*/
public  static RtcpTypedPacket create(byte packetType)
{
	// Stays null when the type matches none of the four packet classes, so callers must handle a
	// null result.
	RtcpTypedPacket result = null;
	if (packetType == PliFeedback.getPacketType())
	{
		result = new PliFeedback();
	}
	else if (packetType == AppPacket.getPacketType())
	{
		result = new AppPacket();
	}
	else if (packetType == ByePacket.getPacketType())
	{
		result = new ByePacket();
	}
	else if (packetType == ReportPacket.getPacketType())
	{
		result = new ReportPacket();
	}
	return (RtcpTypedPacket)result;
}
/**
 * Each subclass passes its own packet type up to the base.
 */
public RtcpTypedPacket(byte packetType)
{
	super(packetType);
}
/**
 * Payload-specific feedback is RTCP packet type 206.
 */
@Override
int getType()
{
	return 206;
}
}
