/*
 * Holds one unsigned 32-bit value in a long and converts it to and from 4 bytes through
 * NumberCodec.
 */
package net.oblerex;

import codec.binary.NumberCodec;

/**
 * CONNECTION-ID (type 0x002A): one unsigned 4-byte value.
 */
class ErrorCodeAttribute extends StunAttribute
{
    private long code;

    public static ErrorCodeAttribute parse(byte[] bytes)
    {
        // The value is read from offset 0, with the same false flag that encodeBody passes, so
        // both directions agree.
        return new ErrorCodeAttribute(NumberCodec.decodeUInt32(bytes, 0, false));
    }

    public long getCode()
    {
        return this.code;
    }

    @Override
    byte[] encodeBody()
    {
        return NumberCodec.encodeUInt32(this.code, false);
    }

    public ErrorCodeAttribute(long code)
    {
        this.code = code;
    }
}
