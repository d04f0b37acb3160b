/*
 * Holds a bit string as text and converts it to and from bytes. encodeWithPadding appends "0"
 * characters until the length is a multiple of 8 and reports how many it added. getContentBytes
 * writes that count as a leading byte ahead of the converted bytes, and fromEncodedBytes reads the
 * count back to trim the decoded text. setFromBytes and getBytes convert without any count byte. A
 * null value is stored and read as the empty string.
 */
package net.oblerex;

import codec.binary.BooleanHolder;
import codec.binary.ByteArrays;
import codec.binary.IntHolder;

class Asn1BitString extends BerElement
{
    private String value;
    
    public Asn1BitString()
    {
    }
    
    public Asn1BitString(String value)
    {
        this.setValue(value);
    }

    private static String emptyValue = "";
    
    /**
     * Count used by decodeRange, so setFromBytes removes no characters from the decoded text.
     */
    private static byte padding = 0;
    
    private static byte[] encodeValue(String value)
    {
        IntHolder i = new IntHolder(0);
        
        byte[] bs = Asn1BitString.encodeWithPadding(value, i);
        
        i.getValue();
        
        return bs;
    }
    
    private static byte[] encodeWithPadding(String value, IntHolder j)
    {
        // Example: a 13-character value leaves 5, so 3 zeros are appended for 16 characters; an
        // empty value or an 8-character one gets none and the count stays 0.
        int leftOver = codec.binary.Messages.length(value) % 8;
        j.setValue(0);
        
        if (leftOver > 0)
        {
            // get the count of padding bits
            j.setValue((byte)(8 - leftOver));
        
            // pad with zeros
            for (int k = 0; k < j.getValue(); k++)
            {
                value = codec.binary.Messages.concat(value, "0");
            }
        }
        
        return codec.binary.ArrayCopy.fromBinary(value);
    }

    private static String decodeToString(byte[] content)
    {
        return decodeRange(content, 0, ByteArrays.length(content));
    }
    
    private static String decodeRange(byte[] content, int index, int count)
    {
        return decodeWithPadding(content, index, count, padding);
    }
    
    private static String decodeWithPadding(byte[] content, int index, int count, byte j)
    {
        String response = codec.binary.ArrayCopy.toBinary(content, index, count);
        
        // Removes j characters from the end of the decoded text, the same number of zeros the
        // encoder appended.
        return codec.binary.Messages.substring(response, 0, codec.binary.Messages.length(response) - j);
    }
    
    public static Asn1BitString setContent(byte[] value)
    {
        Asn1BitString bs = new Asn1BitString();
        bs.setFromBytes(value);
        return bs;
    }
    
    public static Asn1BitString fromEncodedBytes(byte[] content)
    {
        // Empty input has no leading count byte to read, so null is returned instead of an
        // element.
        if (ByteArrays.length(content) < 1)
        {
            return null;
        }
        
        // The first byte is the count that getContentBytes wrote; the bytes after it are the
        // value.
        byte j = content[0];

        return new Asn1BitString(decodeWithPadding(content, 1, ByteArrays.length(content) - 1, j));
    }

    @Override
    public byte[] getContentBytes()
    {
        IntHolder i = new IntHolder(0);
        
        byte[] bs = Asn1BitString.encodeWithPadding(this.getValue(), i);
        
        byte j = (byte)i.getValue();
        
        byte[] result2 = new byte[1 + ByteArrays.length(bs)];
        
        // Leading byte records how many zeros were appended, so fromEncodedBytes can remove them
        // again.
        result2[0] = j;
        
        codec.binary.ArrayCopy.copy(bs, 0, result2, 1, ByteArrays.length(bs));
        
        return result2;
    }

    @Override
    public void parseHeader(IntHolder typeCode, IntHolder length, BooleanHolder constructed, BooleanHolder universal)
    {
        // Fixed header for this element: type code 3, zero length, not constructed, not universal;
        // the incoming values are ignored.
        typeCode.setValue(3);
        length.setValue(0);
        constructed.setValue(false);
        universal.setValue(false);
    }

    public String getValue()
    {
       return (this.value != null) ? this.value : Asn1BitString.emptyValue;
    }

    public byte[] getBytes()
    {
        return Asn1BitString.encodeValue(this.getValue());
    }

    public void setValue(String value)
    {
        this.value = (value != null) ? value : Asn1BitString.emptyValue;
    }

    public void setFromBytes(byte[] value)
    {
        this.setValue(Asn1BitString.decodeToString(value));
    }
}
