/*
 * Encodes and decodes the body of an APP packet. The header's count field carries the subtype, so
 * getCount and readBody's count map straight onto it. The body is SSRC, name, then data, in that
 * order.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.Charsets;

/**
 * An RTCP application-defined packet (APP, type 204): subtype, SSRC, a 4-character name and
 * application data.
 */
public class AppMessagePacket extends Element
{
    private int subtype;
    private long ssrc;
    /**
     * Defaults to four spaces, so an unset name still fills the 4-byte field.
     */
    private String name = "    ";
    private byte[] data;

    @Override
    int getType()
    {
        return 204;
    }

    @Override
    int getCount()
    {
        return subtype;
    }

    @Override
    byte[] getBody()
    {
        ByteBuffer buffer = new ByteBuffer();
        buffer.write(BinaryCodec.encodeUInt32(ssrc));
        byte[] nameBytes = new byte[4];
        byte[] ascii = Charsets.getInstance().encode(name);
        // The name field is always 4 bytes: a longer encoding is cut, and a shorter one leaves the
        // rest zero. For example, a 2-byte encoding fills bytes 0 and 1 and leaves bytes 2 and 3
        // at zero.
        System.arraycopy(ascii, 0, nameBytes, 0, Math.min(4, ascii.length));
        buffer.write(nameBytes);
        // Null data writes nothing after the name, leaving an 8-byte body before pad runs.
        if (data != null)
        {
            buffer.write(data);
        }
        pad(buffer);
        return buffer.toArray();
    }

    @Override
    void readBody(int count, byte[] body) throws Exception
    {
        setSubtype(count);
        setSsrc(BinaryCodec.readUInt32(body, 0));
        setName(Charsets.getInstance().decode(BinaryCodec.sliceBytes(4, body, 4)));
        // Data is everything from byte 8 to the end of the body; for example, a 12-byte body
        // yields 4 data bytes.
        setData(BinaryCodec.sliceBytes(ByteArrays.length(body) - 8, body, 8));
    }

    public int getSubtype() { return subtype; }
    public void setSubtype(int value) { subtype = value; }
    public long getSsrc() { return ssrc; }
    public void setSsrc(long value) { ssrc = value; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public byte[] getData() { return data; }
    public void setData(byte[] value) { data = value; }
}
