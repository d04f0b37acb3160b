/*
 * Fixes the feedback format to 2 by passing getPacketType to RtcpTypedPacket.
 */
package net.oblerex;

/**
 * Payload-specific RTCP feedback: a slice loss indication (SLI), format 2.
 */
public class AppPacket extends RtcpTypedPacket
{
    public static byte getPacketType()
    {
        return 2;
    }

    public AppPacket()
    {
        super(getPacketType());
    }
}
