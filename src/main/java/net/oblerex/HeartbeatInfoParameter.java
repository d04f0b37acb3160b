/*
 * Wraps the value bytes of a type-1 TLV parameter read from a buffer.
 */
package net.oblerex;

import codec.binary.IntHolder;

/**
 * SCTP TLV parameter type 1, kept as its raw value.
 */
class HeartbeatInfoParameter extends SupportedExtensionsParameter
{
    HeartbeatInfoParameter(byte[] value)
    {
        super(1, value);
    }

    public static HeartbeatInfoParameter parse(byte[] data, IntHolder byteCount)
    {
        // A null from readValue means no value could be read; parse then returns null as well.
        byte[] value = readValue(data, byteCount);
        return (value == null) ? null : new HeartbeatInfoParameter(value);
    }
}
