/*
 * Nests BerElements. Encoding concatenates each child's full encoding, and fromContent walks the
 * content with BerElement.decodeAt, advancing by the length each decode reports.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import java.util.ArrayList;

/**
 * A DER SEQUENCE: universal tag 16, constructed, whose content is the encodings of its children in
 * the order given.
 */
class Asn1Sequence extends BerElement
{
    /**
     * Starts empty, so a new sequence encodes with empty content.
     */
    private BerElement[] children = new BerElement[0];

    public Asn1Sequence()
    {
    }

    public Asn1Sequence(BerElement[] children)
    {
        setChildren(children);
    }

    public BerElement[] getChildren()
    {
        return children;
    }

    public void setChildren(BerElement[] value)
    {
        children = value;
    }

    @Override
    public byte[] getContentBytes()
    {
        ByteBuffer buf = new ByteBuffer();
        for (BerElement child : getChildren())
        {
            // Null children are skipped rather than encoded, so the content holds only the
            // non-null ones, in order.
            if (child != null)
            {
                buf.write(child.getEncoded());
            }
        }
        return buf.toByteArray();
    }

    @Override
    public void parseHeader(IntHolder tagNumber, IntHolder tagClass, BooleanHolder constructed, BooleanHolder indefinite)
    {
        tagNumber.setValue(16);
        tagClass.setValue(0);
        constructed.setValue(true);
        indefinite.setValue(false);
    }

    /**
     * Decodes the content as consecutive elements; null if one of them cannot be decoded.
     */
    public static Asn1Sequence fromContent(byte[] value)
    {
        ArrayList<BerElement> list = new ArrayList<BerElement>();
        for (int offset = 0; offset < ByteArrays.length(value);)
        {
            IntHolder length = new IntHolder(0);
            BerElement element = BerElement.decodeAt(value, offset, length);
            // A consumed length of zero would leave the offset unchanged and loop forever, so it
            // is treated like a decode failure.
            if (element == null || length.getValue() == 0)
            {
                return null;
            }
            list.add(element);
            // Example: content made of two 3-byte elements decodes at offsets 0 and 3, and the
            // loop stops at 6.
            offset += length.getValue();
        }
        // Empty content skips the loop and gives a sequence with no children.
        return new Asn1Sequence(list.toArray(new BerElement[0]));
    }
}
