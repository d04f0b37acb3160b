/*
 * Fixes the feedback format at 1 and the RTCP packet type at 205, and leaves encoding and parsing
 * of the body to PacketBase.
 */
package net.oblerex;

/**
 * An RTCP generic NACK (transport-layer feedback, type 205, format 1); the FCI holds the lost
 * packet ids and bitmasks.
 */
public class NackPacket extends PacketBase
{
    public NackPacket()
    {
        super((byte)1);
    }

    @Override
    int getType()
    {
        return 205;
    }
}
