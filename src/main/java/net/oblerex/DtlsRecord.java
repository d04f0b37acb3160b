/*
 * Splits a received datagram into DTLS records by walking their headers, so callers can look at
 * each record's content type and bytes.
 */
package net.oblerex;

import java.util.ArrayList;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;

/**
 * One DTLS record of a datagram: a 13-byte header (content type, version, epoch, sequence
 * number, length) and its fragment. getBytes is the whole record, header included.
 */
class DtlsRecord
{
    private final int contentType;
    private final byte[] bytes;

    DtlsRecord(int contentType, byte[] bytes)
    {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public int getContentType()
    {
        return contentType;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    /** Splits a datagram into its records; a truncated last record is left out. */
    public static DtlsRecord[] parse(byte[] data)
    {
        ArrayList<DtlsRecord> records = new ArrayList<DtlsRecord>();
        int offset = 0;
        // The loop stops once fewer than 13 bytes, one header, remain.
        while (offset + 13 <= ByteArrays.length(data))
        {
            // The fragment length is in the last two header bytes, at offset 11; for example, a
            // length field of 50 gives a record of 63 bytes.
            int length = 13 + BinaryCodec.readUInt16(data, offset + 11);
            if (offset + length > ByteArrays.length(data))
            {
                break;
            }
            // The content type is the first header byte, read as unsigned.
            records.add(new DtlsRecord(data[offset] & 0xFF, ArrayCopy.copyOfRange(data, offset, length)));
            offset += length;
        }
        return records.toArray(new DtlsRecord[0]);
    }
}
