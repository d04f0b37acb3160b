/*
 * Fixes the feedback format at 15 and passes it to RtcpTypedPacket on construction; getPacketType
 * exposes the same number statically.
 */
package net.oblerex;

/**
 * Payload-specific RTCP feedback: an application layer feedback (AFB), format 15.
 */
public class ReportPacket extends RtcpTypedPacket
{
    public static byte getPacketType()
    {
        return 15;
    }

    public ReportPacket()
    {
        super(getPacketType());
    }
}
