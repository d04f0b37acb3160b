/*
 * Converts RTP packets between bytes and fields. parse checks the version and reads the header,
 * CSRC list, extension, payload and padding in that order, returning null on any problem; encode
 * writes the same parts back in the same order. Fields are plain settable values, so a packet can
 * be built by hand, filled from parse, or changed between the two. Only the sequence number has a
 * "not set" marker, which encode writes as 0.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.Log;

/**
 * An RTP packet (RFC 3550): the fixed 12-byte header, the CSRC list, an optional header
 * extension, the payload and optional padding.
 */
public class RtpPacket
{
    private boolean marker;
    private byte payloadType;
    // -1 means "not set yet": the sending stream assigns the next number.
    private int sequenceNumber = -1;
    private long timestamp;
    private long ssrc;
    /**
     * Starts as an empty array, and setCsrcs swaps null for an empty array, so code can take its
     * length without a null check.
     */
    private long[] csrcs = new long[0];
    private int extensionProfile;
    private byte[] extension;
    private int paddingLength;
    private byte[] payload;

    /**
     * Length of the fixed RTP header in bytes.
     */
    public static int getHeaderLength()
    {
        return 12;
    }

    /**
     * Gets the signed distance from b to a in 16-bit sequence space, so that 2 - 65534 is 4 and
     * 65534 - 2 is -4.
     */
    public static int getSequenceDelta(int a, int b)
    {
        // Masking to 16 bits folds the difference into 0..65535, and values from 32768 up map to
        // negatives. a = 0 and b = 65535 give 1, since a follows b by one across the wrap. A
        // difference of exactly 32768 comes out as -32768.
        int delta = (a - b) & 0xFFFF;
        return (delta >= 32768) ? delta - 65536 : delta;
    }

    public RtpPacket()
    {
        // The no-argument constructor starts with an empty payload rather than null. parse uses it
        // and then replaces the payload.
        this(new byte[0]);
    }

    public RtpPacket(byte[] payload)
    {
        setPayload(payload);
    }

    /**
     * Parses an RTP packet. Returns null if the bytes are not a valid version 2 RTP packet.
     */
    public static RtpPacket parse(byte[] data)
    {
        try
        {
            int length = ByteArrays.length(data);
            // Data shorter than the 12-byte header, or a version field (the top two bits of the
            // first byte) other than 2, gives null without further reading.
            if (length < getHeaderLength() || ((data[0] & 0xC0) >> 6) != 2)
            {
                return null;
            }
            RtpPacket packet = new RtpPacket();
            // In the first byte, bit 0x20 flags padding, 0x10 flags an extension, and the low four
            // bits give the CSRC count (0 to 15). In the second byte, the top bit is the marker
            // and the low seven bits are the payload type.
            boolean padding = (data[0] & 0x20) != 0;
            boolean hasExtension = (data[0] & 0x10) != 0;
            int csrcCount = data[0] & 0x0F;
            packet.setMarker((data[1] & 0x80) != 0);
            packet.setPayloadType((byte)(data[1] & 0x7F));
            packet.setSequenceNumber(BinaryCodec.readUInt16(data, 2));
            packet.setTimestamp(BinaryCodec.readUInt32(data, 4));
            packet.setSsrc(BinaryCodec.readUInt32(data, 8));

            int offset = getHeaderLength();
            // Each CSRC takes 4 bytes after the fixed header, so with 3 CSRCs the next part starts
            // at offset 24.
            long[] csrcs = new long[csrcCount];
            for (int i = 0; i < csrcCount; i++)
            {
                csrcs[i] = BinaryCodec.readUInt32(data, offset);
                offset += 4;
            }
            packet.setCsrcs(csrcs);

            if (hasExtension)
            {
                packet.setExtensionProfile(BinaryCodec.readUInt16(data, offset));
                // The extension header holds a 16-bit profile and a length counted in 32-bit
                // words, not bytes. A length of 2 means 8 data bytes follow the 4-byte header.
                int words = BinaryCodec.readUInt16(data, offset + 2);
                offset += 4;
                // An extension that claims more bytes than remain makes the whole packet invalid.
                if (offset + words * 4 > length)
                {
                    return null;
                }
                packet.setExtension(ArrayCopy.copyOfRange(data, offset, words * 4));
                offset += words * 4;
            }

            int end = length;
            if (padding)
            {
                // The last byte counts the padding bytes, itself included.
                int paddingLength = data[length - 1] & 0xFF;
                // A zero count is invalid because the count includes its own byte, and padding may
                // not reach into the header, CSRCs or extension. In a 20-byte packet whose payload
                // starts at offset 12 and whose last byte is 4, the payload ends at 16 and holds 4
                // bytes.
                if (paddingLength == 0 || end - paddingLength < offset)
                {
                    return null;
                }
                packet.setPaddingLength(paddingLength);
                end -= paddingLength;
            }
            // Without padding, this catches header parts that end past the data, which would
            // otherwise give a negative payload length.
            if (offset > end)
            {
                return null;
            }
            // The payload is everything between the parsed header parts and the padding, and it
            // may be empty.
            packet.setPayload(ArrayCopy.copyOfRange(data, offset, end - offset));
            return packet;
        }
        catch (Exception ex)
        {
            // Any exception while reading is logged at debug level and turned into null, like the
            // other invalid cases.
            Log.debug("Could not parse RTP packet.");
            return null;
        }
    }

    /**
     * Serializes the packet. The extension is padded to whole 32-bit words.
     */
    public byte[] encode()
    {
        ByteBuffer buffer = new ByteBuffer();
        int csrcCount = ByteArrays.length(csrcs);
        // 0x80 sets version 2 in the top two bits, and the CSRC count is masked to the four bits
        // its field holds.
        byte first = (byte)(0x80 | (csrcCount & 0x0F));
        if (paddingLength > 0)
        {
            first |= 0x20;
        }
        if (extension != null)
        {
            first |= 0x10;
        }
        buffer.write(first);
        buffer.write((byte)((marker ? 0x80 : 0) | (payloadType & 0x7F)));
        // An unset sequence number of -1 goes out as 0, while the field itself stays -1.
        buffer.write(BinaryCodec.encodeUInt16(sequenceNumber < 0 ? 0 : sequenceNumber));
        buffer.write(BinaryCodec.encodeUInt32(timestamp));
        buffer.write(BinaryCodec.encodeUInt32(ssrc));
        for (int i = 0; i < csrcCount; i++)
        {
            buffer.write(BinaryCodec.encodeUInt32(csrcs[i]));
        }
        if (extension != null)
        {
            // The extension length rounds up to whole words. 5 bytes give (5 + 3) / 4 = 2 words,
            // followed by 3 zero bytes so the length field matches what is written. A non-null
            // empty array still sets the extension bit, with a length of 0.
            int words = (ByteArrays.length(extension) + 3) / 4;
            buffer.write(BinaryCodec.encodeUInt16(extensionProfile));
            buffer.write(BinaryCodec.encodeUInt16(words));
            buffer.write(extension);
            buffer.write(new byte[words * 4 - ByteArrays.length(extension)]);
        }
        // A null payload writes nothing, so the header and padding still encode.
        if (payload != null)
        {
            buffer.write(payload);
        }
        if (paddingLength > 0)
        {
            // Padding is zero bytes except the last, which holds the count that parse reads. A
            // padding length of 4 appends 00 00 00 04.
            byte[] padding = new byte[paddingLength];
            padding[paddingLength - 1] = (byte)paddingLength;
            buffer.write(padding);
        }
        return buffer.toArray();
    }

    public boolean isMarker() { return marker; }
    public void setMarker(boolean value) { marker = value; }

    public byte getPayloadType() { return payloadType; }
    public void setPayloadType(byte value) { payloadType = value; }

    public int getSequenceNumber() { return sequenceNumber; }
    public void setSequenceNumber(int value) { sequenceNumber = value; }

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long value) { timestamp = value; }

    public long getSsrc() { return ssrc; }
    public void setSsrc(long value) { ssrc = value; }

    public long[] getCsrcs() { return csrcs; }
    public void setCsrcs(long[] value) { csrcs = (value == null) ? new long[0] : value; }

    public int getExtensionProfile() { return extensionProfile; }
    public void setExtensionProfile(int value) { extensionProfile = value; }

    /**
     * Gets the header extension data (without its 4-byte profile/length header), or null.
     */
    public byte[] getExtension() { return extension; }
    public void setExtension(byte[] value) { extension = value; }

    /**
     * Gets the number of padding bytes (0 for none); the last padding byte holds this count.
     */
    public int getPaddingLength() { return paddingLength; }
    public void setPaddingLength(int value) { paddingLength = value; }

    public byte[] getPayload() { return payload; }
    public void setPayload(byte[] value) { payload = value; }

    /**
     * Parses the first length bytes of data, as from a buffer larger than the packet.
     */
    public static RtpPacket parseWithLength(byte[] data, int length)
    {
        // Copies only the first length bytes, so parse reads the padding count from the packet's
        // real last byte rather than the buffer's.
        return parse(ArrayCopy.copyOfRange(data, 0, length));
    }
}
