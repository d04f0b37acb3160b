/*
 * Supplies the sender-info part of the report to ReceiverStats, which handles the header and
 * report blocks around it. getInfoLength gives the byte count that writeInfo emits and readInfo
 * consumes. writeInfo and readInfo use the same field order, so the four values round-trip through
 * the body.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;

/**
 * An RTCP sender report (type 200): the sender info (64-bit NTP time, RTP time, packet and octet
 * counts) followed by the report blocks.
 */
public class SenderReportPacket extends ReceiverStats
{
    private long ntpTimestamp;
    private long rtpTimestamp;
    private long packetCount;
    private long octetCount;

    @Override
    int getType()
    {
        return 200;
    }

    @Override
    int getInfoLength()
    {
        // 8 bytes of NTP time plus three 4-byte fields: 8 + 4 + 4 + 4 = 20.
        return 20;
    }

    @Override
    void writeInfo(ByteBuffer buffer)
    {
        // Field order here must match the offsets in readInfo: 0, 8, 12 and 16.
        buffer.write(BinaryCodec.encodeUInt64(ntpTimestamp));
        buffer.write(BinaryCodec.encodeUInt32(rtpTimestamp));
        buffer.write(BinaryCodec.encodeUInt32(packetCount));
        buffer.write(BinaryCodec.encodeUInt32(octetCount));
    }

    @Override
    void readInfo(byte[] body, int offset)
    {
        // Offsets are relative to the start of the sender info inside the body, which
        // ReceiverStats passes in.
        setNtpTimestamp(BinaryCodec.readUInt64(body, offset));
        setRtpTimestamp(BinaryCodec.readUInt32(body, offset + 8));
        setPacketCount(BinaryCodec.readUInt32(body, offset + 12));
        setOctetCount(BinaryCodec.readUInt32(body, offset + 16));
    }

    public long getNtpTimestamp() { return ntpTimestamp; }
    public void setNtpTimestamp(long value) { ntpTimestamp = value; }
    public long getRtpTimestamp() { return rtpTimestamp; }
    public void setRtpTimestamp(long value) { rtpTimestamp = value; }
    public long getPacketCount() { return packetCount; }
    public void setPacketCount(long value) { packetCount = value; }
    public long getOctetCount() { return octetCount; }
    public void setOctetCount(long value) { octetCount = value; }
}
