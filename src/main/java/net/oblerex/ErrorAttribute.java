/*
 * Encodes and decodes the ERROR-CODE attribute body. The numeric code is split into a class byte
 * and a number byte, and the reason is kept as text. The private constructor serves only parse.
 */
package net.oblerex;

import codec.binary.ByteBuffer;
import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.IntegerFormatter;
import codec.binary.Messages;

/**
 * ERROR-CODE: two zero bytes, the class (hundreds) byte, the number byte, then the reason text.
 */
class ErrorAttribute extends StunAttribute
{
    private int code;
    private String reason;

    public static ErrorAttribute parse(byte[] bytes)
    {
        ErrorAttribute attribute = new ErrorAttribute();
        // Only the low 3 bits of the class byte count, so bytes 4 and 1 give 401; an array shorter
        // than 4 bytes throws.
        attribute.code = (bytes[2] & 7) * 100 + (bytes[3] & 255);
        // The reason is decoded from byte 4 to the end.
        attribute.reason = Charsets.getInstance().decodeRange(bytes, 4, ByteArrays.length(bytes) - 4);
        return attribute;
    }

    public int getCode()
    {
        return this.code;
    }

    public String getReason()
    {
        return this.reason;
    }

    @Override
    byte[] encodeBody()
    {
        ByteBuffer buffer = new ByteBuffer();
        // For example, 438 writes class byte 4 and number byte 38.
        buffer.write(new byte[] { 0, 0, (byte) (this.code / 100), (byte) (this.code % 100) });
        // A null reason writes only the 4 code bytes.
        if (this.reason != null)
            buffer.write(Charsets.getInstance().encode(this.reason));
        return buffer.toArray();
    }

    private ErrorAttribute()
    {
    }

    public ErrorAttribute(int code, String reason)
    {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString()
    {
        return Messages.format("ERROR-CODE {0} {1}", (Object) IntegerFormatter.format(this.code), (Object) this.reason);
    }
}
