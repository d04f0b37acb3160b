/*
 * Wraps the value bytes of a type-11 TLV parameter read from a buffer.
 */
package net.oblerex;

import codec.binary.IntHolder;

/**
 * SCTP TLV parameter type 11, kept as its raw value.
 */
class ForwardTsnSupportParameter extends SupportedExtensionsParameter
{
    ForwardTsnSupportParameter(byte[] value)
    {
        super(11, value);
    }

    public static ForwardTsnSupportParameter parse(byte[] data, IntHolder byteCount)
    {
        // byteCount is passed to readValue as well; a null value means no value could be read, and
        // parse then returns null too.
        byte[] value = readValue(data, byteCount);
        return (value == null) ? null : new ForwardTsnSupportParameter(value);
    }
}
