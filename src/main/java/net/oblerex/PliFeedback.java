/*
 * Fixes the payload-specific feedback format at 1 by passing getPacketType to RtcpTypedPacket.
 */
package net.oblerex;

/**
 * Payload-specific RTCP feedback: a picture loss indication (PLI), format 1.
 */
public class PliFeedback extends RtcpTypedPacket
{
    public static byte getPacketType()
    {
        return 1;
    }

    public PliFeedback()
    {
        super(getPacketType());
    }
}
