/*
 * Wraps the raw value bytes of one parameter type, read from a byte array with the IntHolder
 * passed straight through to readValue.
 */
package net.oblerex;

import codec.binary.IntHolder;

/**
 * SCTP TLV parameter type 32771, kept as its raw value.
 */
class ReceivedTsnParameter extends SupportedExtensionsParameter
{
    ReceivedTsnParameter(byte[] value)
    {
        super(32771, value);
    }

    public static ReceivedTsnParameter parse(byte[] data, IntHolder byteCount)
    {
        byte[] value = readValue(data, byteCount);
        // When readValue yields null the method returns null instead of a parameter, so callers
        // must check.
        return (value == null) ? null : new ReceivedTsnParameter(value);
    }
}
