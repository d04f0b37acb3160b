/*
 * Serialises and parses the chunk list of an RTCP source description through the Element hooks.
 * getCount reports how many chunks there are, getBody writes each chunk with its items and
 * terminator and pads it, and readBody walks a body using the count taken from the header. Writing
 * and reading share one rule: the items end at a zero type byte, and the next chunk starts at the
 * following 32-bit boundary. The result is kept in chunks, which setChunks replaces wholesale.
 */
package net.oblerex;

import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.Charsets;
import java.util.ArrayList;

/**
 * An RTCP source description (type 202). Each chunk is its SSRC, its items (type, length, text)
 * and a zero byte that ends the list, padded to 32 bits.
 */
public class SdesPacket extends Element
{
    private SdesChunk[] chunks;

    @Override
    int getType()
    {
        return 202;
    }

    @Override
    int getCount()
    {
        // A packet with no chunks set counts as zero chunks, so getBody then returns an empty body
        // instead of failing.
        return (chunks == null) ? 0 : chunks.length;
    }

    @Override
    byte[] getBody()
    {
        ByteBuffer buffer = new ByteBuffer();
        for (int i = 0; i < getCount(); i++)
        {
            buffer.write(BinaryCodec.encodeUInt32(chunks[i].getSsrc()));
            if (chunks[i].getItems() != null)
            {
                for (SdesItem item : chunks[i].getItems())
                {
                    // Null text is written as zero bytes, so the item still takes exactly two
                    // bytes.
                    byte[] text = (item.getText() == null) ? new byte[0] : Charsets.getInstance().encode(item.getText());
                    buffer.write(item.getType());
                    // The length field is one byte and holds the encoded byte count, not the
                    // character count.
                    buffer.write((byte)ByteArrays.length(text));
                    buffer.write(text);
                }
            }
            // The zero byte ends the item list; readBody stops at it because no item type is zero.
            buffer.write((byte)0);
            pad(buffer);
        }
        return buffer.toArray();
    }

    @Override
    void readBody(int count, byte[] body) throws Exception
    {
        SdesChunk[] list = new SdesChunk[count];
        int offset = 0;
        for (int i = 0; i < count; i++)
        {
            SdesChunk chunk = new SdesChunk();
            chunk.setSsrc(BinaryCodec.readUInt32(body, offset));
            offset += 4;
            ArrayList items = new ArrayList();
            // Items are read until a zero type byte, so a body without that byte would run off the
            // end.
            while (body[offset] != 0)
            {
                SdesItem item = new SdesItem();
                item.setType(body[offset]);
                // Masked so lengths 128-255 read as positive instead of negative bytes.
                int length = body[offset + 1] & 0xFF;
                item.setText(Charsets.getInstance().decode(BinaryCodec.sliceBytes(length, body, offset + 2)));
                items.add(item);
                offset += 2 + length;
            }
            // The end byte, then up to the next 32-bit boundary.
            offset = (offset + 4) & ~3;
            chunk.setItems((SdesItem[])items.toArray(new SdesItem[0]));
            list[i] = chunk;
        }
        setChunks(list);
    }

    public SdesChunk[] getChunks() { return chunks; }
    public void setChunks(SdesChunk[] value) { chunks = value; }
}
