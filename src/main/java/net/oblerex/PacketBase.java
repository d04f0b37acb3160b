/*
 * Serialises and parses the common body of RTCP feedback packets. Subclasses supply the format and
 * type, and getCount reports the format in the header count field. getBody and readBody write and
 * read the two SSRCs followed by the FCI.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;

/**
 * An RTCP feedback packet (RFC 4585): the feedback message type in the header's count field, the
 * sender's SSRC, the SSRC of the media source the feedback is about, and the feedback control
 * information (FCI).
 */
public abstract class PacketBase extends Element
{
    private byte format;
    private long senderSsrc;
    private long mediaSsrc;
    private byte[] fci = new byte[0];

    public PacketBase(byte format)
    {
        this.format = format;
    }

    @Override
    int getCount()
    {
        return format;
    }

    @Override
    byte[] getBody()
    {
        // Before padding, the body is the sender SSRC and the media SSRC as 4-byte unsigned
        // values, then the FCI, so an empty FCI gives 8 bytes.
        ByteBuffer buffer = new ByteBuffer();
        buffer.write(BinaryCodec.encodeUInt32(senderSsrc));
        buffer.write(BinaryCodec.encodeUInt32(mediaSsrc));
        buffer.write(fci);
        pad(buffer);
        return buffer.toArray();
    }

    @Override
    void readBody(int count, byte[] body) throws Exception
    {
        setSenderSsrc(BinaryCodec.readUInt32(body, 0));
        setMediaSsrc(BinaryCodec.readUInt32(body, 4));
        // Everything after the first 8 bytes becomes the FCI, so a 20-byte body yields a 12-byte
        // FCI.
        setFci(BinaryCodec.sliceBytes(ByteArrays.length(body) - 8, body, 8));
    }

    public long getSenderSsrc() { return senderSsrc; }
    public void setSenderSsrc(long value) { senderSsrc = value; }
    public long getMediaSsrc() { return mediaSsrc; }
    public void setMediaSsrc(long value) { mediaSsrc = value; }

    /**
     * Sets the SSRC of the media source the feedback is about (the media SSRC).
     */
    public void setSsrc(long value) { mediaSsrc = value; }

    public byte[] getFci() { return fci; }
    /**
     * Null becomes an empty array, so getBody can always write the FCI.
     */
    public void setFci(byte[] value) { fci = (value == null) ? new byte[0] : value; }
}
