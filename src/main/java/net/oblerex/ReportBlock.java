/*
 * Encodes and decodes one RTCP report block. getBytes writes the seven fields in wire order into
 * 24 bytes, and parse reads them back from a given offset, so a report can parse block i at its
 * own position. Unsigned 32-bit fields travel in longs, while the signed 24-bit loss count and the
 * int-held sender report value need masking on the way out and sign handling on the way in.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;

/**
 * An RTCP reception report block (24 bytes). Every field but the SSRC starts at -1, meaning "not
 * set": the sending stream fills those in.
 */
public class ReportBlock
{
    private long ssrc;
    private short fractionLost = -1;
    private int packetsLost = -1;
    private long highestSequence = -1;
    private long jitter = -1;
    private int lastSenderReport = -1;
    private long delaySinceLastSenderReport = -1;

    byte[] getBytes()
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.write(BinaryCodec.encodeUInt32(ssrc));
        // The cast keeps the low 8 bits, so a fraction of 255 held in the short goes out as the
        // byte 0xFF.
        buffer.write((byte)fractionLost);
        // The cumulative loss is a signed 24-bit value.
        buffer.write(BinaryCodec.encodeUInt24(packetsLost & 0xFFFFFF));
        buffer.write(BinaryCodec.encodeUInt32(highestSequence));
        buffer.write(BinaryCodec.encodeUInt32(jitter));
        // lastSenderReport is held in a signed int, so it is widened with a mask: an int of -1
        // goes out as 0xFFFFFFFF rather than being sign-extended.
        buffer.write(BinaryCodec.encodeUInt32(lastSenderReport & 0xFFFFFFFFL));
        buffer.write(BinaryCodec.encodeUInt32(delaySinceLastSenderReport));
        return buffer.toArray();
    }

    static ReportBlock parse(byte[] data, int offset)
    {
        // Fields sit at offsets 0, 4, 5, 8, 12, 16 and 20, ending at 24. parse checks no bounds
        // itself, and ReceiverStats.readBody checks the body length before calling it.
        ReportBlock block = new ReportBlock();
        block.setSsrc(BinaryCodec.readUInt32(data, offset));
        // The mask turns the signed byte into 0 to 255, so 0xFF reads as 255 and not -1.
        block.setFractionLost((short)(data[offset + 4] & 0xFF));
        // Shifting the 24-bit value left 8 and then arithmetically right 8 sign-extends it:
        // 0xFFFFFF becomes -1 and 0x000005 stays 5. getBytes masks the value back to 24 bits, so
        // -1 round-trips as 0xFFFFFF.
        block.setPacketsLost((BinaryCodec.readUInt24(data, offset + 5) << 8) >> 8);
        block.setHighestSequence(BinaryCodec.readUInt32(data, offset + 8));
        block.setJitter(BinaryCodec.readUInt32(data, offset + 12));
        // The unsigned 32-bit value is narrowed to int, so values above 2^31 - 1 read as negative.
        // The mask in getBytes restores the same bits on output.
        block.setLastSenderReport((int)BinaryCodec.readUInt32(data, offset + 16));
        block.setDelaySinceLastSenderReport(BinaryCodec.readUInt32(data, offset + 20));
        return block;
    }

    public long getSsrc() { return ssrc; }
    public void setSsrc(long value) { ssrc = value; }
    public short getFractionLost() { return fractionLost; }
    public void setFractionLost(short value) { fractionLost = value; }
    public int getPacketsLost() { return packetsLost; }
    public void setPacketsLost(int value) { packetsLost = value; }
    public long getHighestSequence() { return highestSequence; }
    public void setHighestSequence(long value) { highestSequence = value; }
    public long getJitter() { return jitter; }
    public void setJitter(long value) { jitter = value; }
    public int getLastSenderReport() { return lastSenderReport; }
    public void setLastSenderReport(int value) { lastSenderReport = value; }
    public long getDelaySinceLastSenderReport() { return delaySinceLastSenderReport; }
    public void setDelaySinceLastSenderReport(long value) { delaySinceLastSenderReport = value; }
}
