/*
 * RTCP BYE element: getBody writes each SSRC as four bytes, followed by an optional
 * length-prefixed reason, and readBody reverses this using the count from the header.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.Charsets;

/**
 * An RTCP goodbye (BYE, type 203): the sources that leave and an optional reason.
 */
public class GoodbyePacket extends Element
{
    private long[] ssrcs;
    private String reason;

    public GoodbyePacket()
    {
        // Starts with no sources, so the count is 0.
        this(new long[0]);
    }

    public GoodbyePacket(long[] ssrcs)
    {
        setSsrcs(ssrcs);
    }

    @Override
    int getType()
    {
        return 203;
    }

    @Override
    int getCount()
    {
        // A null list counts as zero, which also keeps getBody's loop from touching it.
        return (ssrcs == null) ? 0 : ssrcs.length;
    }

    @Override
    byte[] getBody()
    {
        ByteBuffer buffer = new ByteBuffer();
        for (int i = 0; i < getCount(); i++)
        {
            buffer.write(BinaryCodec.encodeUInt32(ssrcs[i]));
        }
        if (reason != null)
        {
            byte[] text = Charsets.getInstance().encode(reason);
            // The reason is written as one length byte, then its encoded bytes, and pad is applied
            // to the buffer last.
            buffer.write((byte)ByteArrays.length(text));
            buffer.write(text);
            pad(buffer);
        }
        return buffer.toArray();
    }

    @Override
    void readBody(int count, byte[] body) throws Exception
    {
        long[] list = new long[count];
        for (int i = 0; i < count; i++)
        {
            list[i] = BinaryCodec.readUInt32(body, i * 4);
        }
        setSsrcs(list);
        // Any bytes past the SSRCs are read as the reason; for example, a count of 2 puts the
        // length byte at offset 8 and the text at offset 9.
        int offset = count * 4;
        if (offset < ByteArrays.length(body))
        {
            // Masked so that lengths from 128 to 255 stay positive instead of turning negative.
            int length = body[offset] & 0xFF;
            setReason(Charsets.getInstance().decode(BinaryCodec.sliceBytes(length, body, offset + 1)));
        }
    }

    public long[] getSsrcs() { return ssrcs; }
    public void setSsrcs(long[] value) { ssrcs = value; }
    public String getReason() { return reason; }
    public void setReason(String value) { reason = value; }
}
