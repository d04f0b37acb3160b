/*
 * Wraps the value bytes of a type-9 TLV parameter read from a buffer.
 */
package net.oblerex;

import codec.binary.IntHolder;

/**
 * SCTP TLV parameter type 9, kept as its raw value.
 */
class HostNameParameter extends SupportedExtensionsParameter
{
    HostNameParameter(byte[] value)
    {
        super(9, value);
    }

    public static HostNameParameter parse(byte[] data, IntHolder byteCount)
    {
        // A null from readValue means no value could be read, and parse returns null.
        byte[] value = readValue(data, byteCount);
        return (value == null) ? null : new HostNameParameter(value);
    }
}
