/*
 * Supplies the receiver report's packet type. It has no fields between the SSRC and the report
 * blocks, so its info length is zero and reading and writing info do nothing.
 */
package net.oblerex;

import codec.binary.ByteBuffer;

/**
 * An RTCP receiver report (type 201).
 */
public class ReceiverReportPacket extends ReceiverStats
{
    @Override
    int getType()
    {
        return 201;
    }

    @Override
    int getInfoLength()
    {
        return 0;
    }

    @Override
    void writeInfo(ByteBuffer buffer)
    {
    }

    @Override
    void readInfo(byte[] body, int offset)
    {
    }
}
