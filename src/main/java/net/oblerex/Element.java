/*
 * Serialises and parses RTCP compound packets. getBytes builds each packet's header from getCount,
 * getType and the body length, and encode joins the packets together. decode walks the headers,
 * removes padding, picks a subclass by type and count through create, and has that subclass read
 * its body. Subclasses must supply a body already padded to 32 bits, which pad helps them do.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.Log;
import java.util.ArrayList;

/**
 * An RTCP packet (RFC 3550 section 6). Each packet has a 4-byte header (version 2, padding bit,
 * a 5-bit count or format field, the packet type, and the length in 32-bit words minus one);
 * several packets are stacked into one compound packet.
 */
public abstract class Element
{
    /**
     * Gets the RTCP packet type (200 SR, 201 RR, 202 SDES, 203 BYE, 204 APP, 205 RTPFB, 206 PSFB).
     */
    abstract int getType();

    /**
     * Gets the 5-bit value of the header's count field (report count, source count, subtype or
     * feedback message type).
     */
    abstract int getCount();

    /**
     * Gets the bytes after the 4-byte header; their length is a multiple of 4.
     */
    abstract byte[] getBody();

    /**
     * Reads the bytes after the 4-byte header, padding removed.
     */
    abstract void readBody(int count, byte[] body) throws Exception;

    /**
     * Serializes this packet with its header.
     */
    public byte[] getBytes()
    {
        byte[] body = getBody();
        ByteBuffer buffer = new ByteBuffer();
        // 0x80 sets version 2 and a clear padding bit; only the low 5 bits of the count are kept.
        buffer.write((byte)(0x80 | (getCount() & 0x1F)));
        buffer.write((byte)getType());
        // Words minus one equals body length / 4, because the header is one word; for example, an
        // 8-byte body writes 2.
        buffer.write(BinaryCodec.encodeUInt16(ByteArrays.length(body) / 4));
        buffer.write(body);
        return buffer.toArray();
    }

    /**
     * Encodes packets into one compound packet.
     */
    public static byte[] encode(Element[] elements)
    {
        ByteBuffer buffer = new ByteBuffer();
        // A null array gives an empty result.
        if (elements != null)
        {
            for (Element element : elements)
            {
                buffer.write(element.getBytes());
            }
        }
        return buffer.toArray();
    }

    /**
     * Decodes a compound packet. Packets of types this code does not know are skipped. Returns null
     * if a header is not version 2 or a length runs past the data.
     */
    public static Element[] decode(byte[] data)
    {
        ArrayList list = new ArrayList();
        int offset = 0;
        int length = ByteArrays.length(data);
        try
        {
            while (offset < length)
            {
                // Fewer than 4 bytes left, or version bits other than 2, rejects the whole
                // compound packet.
                if (offset + 4 > length || ((data[offset] & 0xC0) >> 6) != 2)
                {
                    return null;
                }
                boolean padding = (data[offset] & 0x20) != 0;
                int count = data[offset] & 0x1F;
                int type = data[offset + 1] & 0xFF;
                // For example, a length field of 6 gives 28 bytes, header included.
                int size = (BinaryCodec.readUInt16(data, offset + 2) + 1) * 4;
                if (offset + size > length)
                {
                    return null;
                }
                int bodyLength = size - 4;
                if (padding)
                {
                    // The last byte counts the padding bytes, itself included.
                    int paddingLength = data[offset + size - 1] & 0xFF;
                    // For example, a 24-byte body whose last byte is 4 passes 20 bytes to
                    // readBody; a count of 0, or one larger than the body, rejects everything.
                    if (paddingLength == 0 || paddingLength > bodyLength)
                    {
                        return null;
                    }
                    bodyLength -= paddingLength;
                }
                // Unknown packets are still checked for version and length, and are then stepped
                // over by size.
                Element element = create(type, count);
                if (element != null)
                {
                    element.readBody(count, BinaryCodec.sliceBytes(bodyLength, data, offset + 4));
                    list.add(element);
                }
                offset += size;
            }
        }
        catch (Exception ex)
        {
            // An exception from any readBody discards every packet decoded so far.
            Log.debug("Could not decode RTCP packet.");
            return null;
        }
        return (Element[])list.toArray(new Element[0]);
    }

    private static Element create(int type, int count)
    {
        switch (type)
        {
            case 200: return new SenderReportPacket();
            case 201: return new ReceiverReportPacket();
            case 202: return new SdesPacket();
            case 203: return new GoodbyePacket();
            case 204: return new AppMessagePacket();
            // Type 205 is read only with format 1; other transport feedback is skipped.
            case 205: return (count == 1) ? new NackPacket() : null;
            // Payload-specific feedback is chosen by format; a null result is skipped like an
            // unknown type.
            case 206: return RtcpTypedPacket.create((byte)count);
            default: return null;
        }
    }

    /**
     * Pads the buffer with zero bytes to a 32-bit boundary.
     */
    static void pad(ByteBuffer buffer)
    {
        // For example, a size of 10 leaves a remainder of 2, so two zero bytes are added; a
        // multiple of 4 adds nothing.
        int rest = buffer.size() % 4;
        if (rest != 0)
        {
            buffer.write(new byte[4 - rest]);
        }
    }
}
