/*
 * Encodes and decodes one type-length-value parameter. toBytes writes a 16-bit type, then a 16-bit
 * length, then the value, and pads the result. readValue does the reverse for the parse methods of
 * this class and its subclasses: it returns the value and reports, padding included, how many
 * bytes the caller must skip to reach the next parameter.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/**
 * An SCTP TLV parameter kept as its type and raw value. TlvParameter.parse falls back to it for
 * every type that has no class of its own, so the type read is kept (its upper bits say how an
 * unknown parameter is handled); the typed parameters below extend it.
 */
class SupportedExtensionsParameter extends TlvParameter
{
    private byte[] value;

    SupportedExtensionsParameter(int type, byte[] value)
    {
        this.type = type;
        this.value = value;
    }

    public byte[] getValue()
    {
        return value;
    }

    @Override
    public byte[] toBytes()
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.writeBytes(BinaryCodec.encodeUInt16(type));
        // The length counts the 4-byte header and the value but not the padding.
        buffer.writeBytes(BinaryCodec.encodeUInt16(4 + ByteArrays.length(value)));
        buffer.writeBytes(value);
        SctpUtil.padChunk(buffer);
        return buffer.toArray();
    }

    /**
     * Reads the value of the parameter at index 0 and sets byteCount to its padded length; returns
     * null (byteCount 0) if the length is below 4 or runs past the data.
     */
    static byte[] readValue(byte[] data, IntHolder byteCount)
    {
        try
        {
            int length = BinaryCodec.readUInt16(data, 2);
            // Reading a 16-bit value at offset 2 needs four bytes, so shorter data throws and
            // falls into the catch. Example: a length of 9 over 12 bytes of data passes. A length
            // of 4 passes too and gives an empty value, not null.
            if (length < 4 || length > ByteArrays.length(data))
            {
                throw new Exception("Bad SCTP parameter length.");
            }
            byteCount.setValue(length + SctpUtil.computePadding(length));
            // The value is the length minus the 4 header bytes, taken from offset 4, so the
            // padding after it is left out.
            return BinaryCodec.sliceBytes(length - 4, data, 4);
        }
        catch (Exception ex)
        {
            Log.warn("Could not read SCTP parameter.");
            byteCount.setValue(0);
            return null;
        }
    }

    public static SupportedExtensionsParameter parse(byte[] data, IntHolder byteCount)
    {
        byte[] value = readValue(data, byteCount);
        // Reading the type at offset 0 is reached only after readValue has succeeded, and that
        // success proves at least 4 bytes are present.
        return (value == null) ? null : new SupportedExtensionsParameter(BinaryCodec.readUInt16(data, 0), value);
    }
}
