/*
 * Parses through the shared readValue, so a bad length gives null and a byteCount of 0. Only the
 * length and the value are read from the data; the type is always 49152.
 */
package net.oblerex;

import codec.binary.IntHolder;

/**
 * SCTP TLV parameter type 49152, kept as its raw value.
 */
class StopAndReportParameter extends SupportedExtensionsParameter
{
    StopAndReportParameter(byte[] value)
    {
        super(49152, value);
    }

    public static StopAndReportParameter parse(byte[] data, IntHolder byteCount)
    {
        byte[] value = readValue(data, byteCount);
        return (value == null) ? null : new StopAndReportParameter(value);
    }
}
