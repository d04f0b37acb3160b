/*
 * Reads and writes SCTP chunks. parse looks at the type byte and hands the known types (ABORT,
 * PAD, INIT and INIT ACK, DATA, SACK) to their own parsers. Any other type becomes a plain Chunk
 * holding its flags, its value and its two upper type bits. toBytes writes the four-byte header
 * and the value, then pads the result.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/**
 * An SCTP chunk: type, flags, length (header and value, without padding) and value, padded to 32
 * bits. A chunk of a type with no class of its own is kept as its raw flags and value.
 */
class Chunk
{
    int type;
    private int flags;
    private boolean reportable;
    private boolean skippable;
    /**
     * Empty by default, so toBytes on a fresh chunk writes only the four-byte header.
     */
    private byte[] value = new byte[0];

    public int getType()
    {
        return type;
    }

    /**
     * Sets bit 0 of the flags (the T bit of ABORT and SHUTDOWN COMPLETE).
     */
    public void setFlag(boolean value)
    {
        // Only bit 0 changes; for flags 0x02, true gives 0x03 and false gives 0x02.
        flags = value ? (flags | 1) : (flags & ~1);
    }

    /**
     * Whether an endpoint that does not know this type reports it (upper type bit 0x40).
     */
    public boolean isReportable()
    {
        return reportable;
    }

    public void setReportable(boolean value)
    {
        reportable = value;
    }

    /**
     * Whether an endpoint that does not know this type skips it and goes on (upper type bit 0x80).
     */
    public boolean isSkippable()
    {
        return skippable;
    }

    public void setSkippable(boolean value)
    {
        skippable = value;
    }

    public byte[] toBytes()
    {
        ByteBuffer buffer = new ByteBuffer();
        // Type and flags are each cut to one byte.
        buffer.writeByte((byte)type);
        buffer.writeByte((byte)flags);
        // The length covers the header and the value but not the padding, so a 5-byte value gives
        // length 9.
        buffer.writeBytes(BinaryCodec.encodeUInt16(4 + ByteArrays.length(value)));
        buffer.writeBytes(value);
        // Padding is added after the length is written, so it is not counted in the length.
        SctpUtil.padChunk(buffer);
        return buffer.toArray();
    }

    /**
     * Parses the chunk at the given offset; byteCount is set to the bytes used, padding included,
     * or 0 when the chunk cannot be read (null is returned then).
     */
    public static Chunk parse(byte[] data, int offset, IntHolder byteCount)
    {
        try
        {
            // The rest of the array from offset is copied, so every parser below reads from index
            // 0. An offset at the end leaves nothing to read, and the resulting exception lands in
            // the catch.
            byte[] rest = BinaryCodec.sliceBytes(ByteArrays.length(data) - offset, data, offset);
            int type = rest[0] & 0xFF;
            // Known types go to their own parsers, which set byteCount themselves.
            if (type == ChunkTypes.parameterList())
            {
                return ParameterListChunk.parse(rest, byteCount);
            }
            if (type == ChunkTypes.paddingType())
            {
                return PaddingChunk.parse(rest, byteCount);
            }
            if (type == ChunkTypes.init() || type == ChunkTypes.initAck())
            {
                return InitChunk.parse(rest, byteCount);
            }
            if (type == ChunkTypes.data())
            {
                return DataChunk.parse(rest, byteCount);
            }
            if (type == ChunkTypes.sack())
            {
                return SackChunk.parse(rest, byteCount);
            }
            int length = BinaryCodec.readUInt16(rest, 2);
            // A length below the 4-byte header or beyond the bytes left is rejected, and the catch
            // then returns null with a count of 0.
            if (length < 4 || length > ByteArrays.length(rest))
            {
                throw new Exception("Bad SCTP chunk length.");
            }
            Chunk chunk = new Chunk();
            chunk.type = type;
            chunk.flags = rest[1] & 0xFF;
            // The top two type bits tell an endpoint how to handle a type it does not know; for
            // type 0xC1 both are set.
            chunk.reportable = (type & 0x40) != 0;
            chunk.skippable = (type & 0x80) != 0;
            chunk.value = BinaryCodec.sliceBytes(length - 4, rest, 4);
            // The count includes padding, so the caller lands on the next chunk; a length of 6
            // consumes 8 bytes.
            byteCount.setValue(length + SctpUtil.computePadding(length));
            return chunk;
        }
        catch (Exception ex)
        {
            Log.debug("Could not parse SCTP chunk.");
            // A count of 0 tells the caller to stop reading chunks.
            byteCount.setValue(0);
            return null;
        }
    }

    Chunk()
    {
    }

    /**
     * A chunk of the given type that carries only a value (COOKIE ECHO, COOKIE ACK).
     */
    Chunk(int type, byte[] value)
    {
        this.type = type;
        this.value = value;
    }

    public byte[] getValue()
    {
        return value;
    }
}
