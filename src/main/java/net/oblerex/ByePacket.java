/*
 * An RTCP packet whose type code, 3, comes from getPacketType and is passed once to the base
 * constructor.
 */
package net.oblerex;

/**
 * Payload-specific RTCP feedback: a reference picture selection indication (RPSI), format 3.
 */
public class ByePacket extends RtcpTypedPacket
{
    public static byte getPacketType()
    {
        return 3;
    }

    public ByePacket()
    {
        super(getPacketType());
    }
}
