/*
 * Encodes and decodes one SCTP DATA chunk. The 16-byte header holds type, flags, length, TSN,
 * stream id, sequence and protocol id at fixed offsets. User data follows, and SctpUtil pads the
 * whole chunk. parse reads the same offsets and reports how far the caller must advance to the
 * next chunk. It also maps the flag bits back to the constructor's beginning, ending, unordered
 * order.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;

/**
 * An SCTP DATA chunk (type 0): flags U (unordered), B (first fragment) and E (last fragment), TSN,
 * stream id, stream sequence number, payload protocol id and user data, padded to 32 bits.
 */
class DataChunk extends Chunk
{
    private boolean unordered;
    private boolean beginning;
    private boolean ending;
    private long tsn;
    private int streamId;
    private int sequence;
    private long protocolId;
    private byte[] userData;

    DataChunk(long tsn, int streamId, int sequence, long protocolId, byte[] userData, boolean beginning, boolean ending, boolean unordered)
    {
        type = ChunkTypes.data();
        this.tsn = tsn;
        this.streamId = streamId;
        this.sequence = sequence;
        this.protocolId = protocolId;
        this.userData = userData;
        this.beginning = beginning;
        this.ending = ending;
        this.unordered = unordered;
    }

    public long getTsn() { return tsn; }
    public int getStreamId() { return streamId; }
    public int getSequence() { return sequence; }
    public long getProtocolId() { return protocolId; }
    public byte[] getUserData() { return userData; }
    public boolean isBeginning() { return beginning; }
    public boolean isEnding() { return ending; }
    public boolean isUnordered() { return unordered; }

    @Override
    public byte[] toBytes()
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.writeByte((byte) type);
        // Bits 0x4, 0x2 and 0x1 are U, B and E; an unfragmented ordered message sets both B and E,
        // giving 3.
        buffer.writeByte((byte) ((unordered ? 4 : 0) | (beginning ? 2 : 0) | (ending ? 1 : 0)));
        // The length counts header and data but not padding, e.g. 5 bytes of data give 21.
        buffer.writeBytes(BinaryCodec.encodeUInt16(16 + userData.length));
        buffer.writeBytes(BinaryCodec.encodeUInt32(tsn));
        buffer.writeBytes(BinaryCodec.encodeUInt16(streamId));
        buffer.writeBytes(BinaryCodec.encodeUInt16(sequence));
        buffer.writeBytes(BinaryCodec.encodeUInt32(protocolId));
        buffer.writeBytes(userData);
        // Padding is added after the length field is written, so it is never counted in it.
        SctpUtil.padChunk(buffer);
        return buffer.toArray();
    }

    /**
     * Parses the chunk at the start of data; byteCount gets the bytes used with padding, or 0 (and
     * null is returned) when it cannot be read.
     */
    public static DataChunk parse(byte[] data, IntHolder byteCount)
    {
        // Fewer than 16 bytes cannot hold the header, so length is forced to 0 and rejected below
        // without reading.
        int length = data.length < 16 ? 0 : BinaryCodec.readUInt16(data, 2);
        // A length beyond the buffer means the chunk is truncated; byteCount 0 tells the caller to
        // stop.
        if (length < 16 || length > data.length)
        {
            byteCount.setValue(0);
            return null;
        }
        // The type byte at offset 0 is not checked; any chunk with this layout is read as DATA.
        int flags = data[1];
        // Padding extends the advance past the length, e.g. length 21 moves the caller on by 24
        // bytes; this can exceed data.length when the final chunk arrives without its padding.
        byteCount.setValue(length + SctpUtil.computePadding(length));
        return new DataChunk(BinaryCodec.readUInt32(data, 4), BinaryCodec.readUInt16(data, 8), BinaryCodec.readUInt16(data, 10),
            BinaryCodec.readUInt32(data, 12), BinaryCodec.sliceBytes(length - 16, data, 16), (flags & 2) != 0, (flags & 1) != 0, (flags & 4) != 0);
    }
}
