/*
 * Encodes and decodes one SACK chunk as a fixed 16-byte header followed by the gap offsets (2
 * bytes each) and the duplicate TSNs (4 bytes each). toBytes writes the type, zero flags, the
 * total length, the two 32-bit values and the two counts, then the arrays in order. parse reads
 * the same layout back. It first checks that the declared length is complete within the data and
 * matches the counts exactly. A chunk built by toBytes therefore parses back to equal arrays, and
 * byteCount tells the caller how far to advance.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;

/**
 * An SCTP SACK chunk (type 3): cumulative TSN ack, advertised receive window, gap ack blocks
 * (start and end offsets from the cumulative TSN, in pairs) and duplicate TSNs.
 */
class SackChunk extends Chunk
{
    private long cumulativeTsn;
    private long receiveWindow;
    /**
     * Flat list of 16-bit offsets taken two at a time as start and end, so its length is always
     * even when it comes from parse.
     */
    private int[] gapBlocks;
    /**
     * Duplicate TSNs, each written and read as an unsigned 32-bit value.
     */
    private long[] duplicates;

    SackChunk(long cumulativeTsn, long receiveWindow, int[] gapBlocks, long[] duplicates)
    {
        type = ChunkTypes.sack();
        this.cumulativeTsn = cumulativeTsn;
        this.receiveWindow = receiveWindow;
        // Null arrays become empty ones, so toBytes and the getters never see null and an empty
        // SACK encodes to exactly 16 bytes.
        this.gapBlocks = gapBlocks == null ? new int[0] : gapBlocks;
        this.duplicates = duplicates == null ? new long[0] : duplicates;
    }

    public long getCumulativeTsn() { return cumulativeTsn; }
    public long getReceiveWindow() { return receiveWindow; }
    public int[] getGapBlocks() { return gapBlocks; }
    public long[] getDuplicates() { return duplicates; }

    @Override
    public byte[] toBytes()
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.writeByte((byte) type);
        buffer.writeByte((byte) 0);
        // Each gap offset takes 2 bytes and each duplicate 4, for example offsets {1, 3} and one
        // duplicate give 16 + 2*2 + 1*4 = 24.
        buffer.writeBytes(BinaryCodec.encodeUInt16(16 + gapBlocks.length * 2 + duplicates.length * 4));
        buffer.writeBytes(BinaryCodec.encodeUInt32(cumulativeTsn));
        buffer.writeBytes(BinaryCodec.encodeUInt32(receiveWindow));
        // The header counts gap blocks, not offsets, so the two offsets of one block count once.
        buffer.writeBytes(BinaryCodec.encodeUInt16(gapBlocks.length / 2));
        buffer.writeBytes(BinaryCodec.encodeUInt16(duplicates.length));
        for (int offset : gapBlocks)
        {
            buffer.writeBytes(BinaryCodec.encodeUInt16(offset));
        }
        for (long tsn : duplicates)
        {
            buffer.writeBytes(BinaryCodec.encodeUInt32(tsn));
        }
        return buffer.toArray();
    }

    /**
     * Parses the chunk at the start of data; byteCount gets the bytes used, or 0 (and null is
     * returned) when the counts do not fit the length.
     */
    public static SackChunk parse(byte[] data, IntHolder byteCount)
    {
        // With fewer than 16 bytes the length stays 0, and the two count reads below are skipped,
        // so no header field is read past the end of the data.
        int length = data.length < 16 ? 0 : BinaryCodec.readUInt16(data, 2);
        int gaps = length < 16 ? 0 : BinaryCodec.readUInt16(data, 12);
        int dups = length < 16 ? 0 : BinaryCodec.readUInt16(data, 14);
        // The length must be exact: one gap block (4 bytes) and two duplicates (8 bytes) need
        // length 16 + 4 + 8 = 28, and any other value is rejected rather than partly read.
        if (length < 16 || length > data.length || length != 16 + gaps * 4 + dups * 4)
        {
            byteCount.setValue(0);
            return null;
        }
        int[] gapBlocks = new int[gaps * 2];
        for (int i = 0; i < gapBlocks.length; i++)
        {
            // Offsets start right after the 16-byte header, two bytes apart.
            gapBlocks[i] = BinaryCodec.readUInt16(data, 16 + i * 2);
        }
        long[] duplicates = new long[dups];
        for (int i = 0; i < dups; i++)
        {
            // Duplicates follow all gap blocks, so the first one starts at 16 + gaps * 4.
            duplicates[i] = BinaryCodec.readUInt32(data, 16 + gaps * 4 + i * 4);
        }
        byteCount.setValue(length);
        // The cumulative TSN is at byte 4 and the window at byte 8, matching the write order in
        // toBytes.
        return new SackChunk(BinaryCodec.readUInt32(data, 4), BinaryCodec.readUInt32(data, 8), gapBlocks, duplicates);
    }
}
