/*
 * Wraps the value bytes of a type-5 TLV parameter read from a buffer.
 */
package net.oblerex;

import codec.binary.IntHolder;

/**
 * SCTP TLV parameter type 5, kept as its raw value.
 */
class Ipv6AddressParameter extends SupportedExtensionsParameter
{
    Ipv6AddressParameter(byte[] value)
    {
        super(5, value);
    }

    public static Ipv6AddressParameter parse(byte[] data, IntHolder byteCount)
    {
        // A null from readValue means no value could be read, and parse returns null.
        byte[] value = readValue(data, byteCount);
        return (value == null) ? null : new Ipv6AddressParameter(value);
    }
}
