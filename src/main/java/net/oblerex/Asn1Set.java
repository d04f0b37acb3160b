package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;
import java.util.ArrayList;

/** Represents an object which can be sorted and written as a DER SET field. */
class Asn1Set extends Asn1Sequence
{
    /**
     * Initialize the field.
     * 
     * @param items
     *        Any child elements of the SET.
     */
    public Asn1Set(BerElement[] items)
    {
        // The items are stored in the order given. Sorting happens only when the content is
        // encoded.
        setChildren(items);
    }

    /** Create an SET field. */
    public Asn1Set()
    {
    }

    /**
     * Get the byte[] content of the class. This is only the actual data after the class header.
     * 
     * @return the content of the class, or null if there is a failure.
     */
    @Override
    public byte[] getContentBytes()
    {
        // Sets can never be empty.
        if (ByteArrays.length(getChildren()) == 0)
        {
            // A SET with no members is not encoded. The null return means callers must check
            // before using the content.
            Log.warn("Set must contain at least one value.");
            return null;
        }

        // Create list of members.
        ArrayList list = new ArrayList();
        // The members are copied into a new list, so sorting never reorders the stored items
        // array.
        for (BerElement temp : getChildren())
        {
            list.add(temp);
        }
        // Sort members.
        ListSorter.sort(list, new ComparatorAdapter(this));
        // Create encoded byte array.
        ByteBuffer buf = new ByteBuffer();
        // Null members are skipped here. The comparator sorts them to the front, so they never
        // land between encoded members.
        for (BerElement next : (ArrayList<BerElement>)list)
        {
            if (next != null)
            {
                buf.write(next.getEncoded());
            }
        }
        return buf.toArray();
    }

    /** Fill in the values that describe this element's header. */
    @Override
    public void parseHeader(IntHolder tagClass, IntHolder tagNumber, BooleanHolder length, BooleanHolder indefinite)
    {
        // These header values are fixed and do not depend on the members.
        tagClass.setValue(0x11);
        tagNumber.setValue(0);
        length.setValue(true);
        indefinite.setValue(false);
    }

    /**
     * This returns whatever the element writes into its first header holder, and that value is the
     * sort key. The other three outputs are read and dropped.
     */
    private static int measureSize(BerElement element)
    {
        // Read the first header value of the element, used as its sort key.
        IntHolder tagClass = new IntHolder(0);
        IntHolder tagNumber = new IntHolder(0);
        BooleanHolder length = new BooleanHolder(false);
        BooleanHolder indefinite = new BooleanHolder(false);
        element.parseHeader(tagClass, tagNumber, length, indefinite);
        int val1 = tagClass.getValue();
        tagNumber.getValue();
        boolean temp = length.getValue();
        temp = indefinite.getValue();

        return val1;
    }

    /**
     * Decode a sequence of encoded elements into a set.
     * 
     * @param value
     *        Encoded elements.
     * @return the set, or null if any element could not be decoded.
     */
    public static Asn1Set setContent(byte[] value)
    {
        ArrayList temp = new ArrayList();
        // Each step advances by the number of bytes the decoded element reports it used. An empty
        // input yields a set with no items, and getContentBytes then returns null for it.
        for (int movedBytes = 0; movedBytes < ByteArrays.length(value);)
        {
            int temp2 = 0;
            IntHolder tempRef_temp2 = new IntHolder(temp2);
            BerElement get = BerElement.decodeAt(value, movedBytes, tempRef_temp2);
            temp2 = tempRef_temp2.getValue();
            if (get == null)
            {
                // A single undecodable element discards the whole set. No partial result is
                // returned.
                return null;
            }
            temp.add(get);
            movedBytes += temp2;
        }
        return new Asn1Set((BerElement[])temp.toArray(new BerElement[0]));
    }

    /**
     * Compare two elements for inclusion in sequence.
     * 
     * @param element1
     *        First element to compare.
     * @param element2
     *        Second element to compare.
     * @return A comparison result.
     */
    static Comparison compare(BerElement element1, BerElement element2)
    {

        // Null elements order before any non-null element.
        if (element1 == null)
        {
            return Comparison.Negative;
        }
        if (element2 == null)
        {
            return Comparison.Positive;
        }

        // Members are ordered by ascending key. Elements with equal keys compare as Equal.
        int val1 = measureSize(element1);
        int val2 = measureSize(element2);

        if (val1 < val2)
        {
            return Comparison.Negative;
        }
        else if (val1 > val2)
        {
            return Comparison.Positive;
        }
        else
        {
            return Comparison.Equal;
        }
    }
}
