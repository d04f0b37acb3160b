/*
 * Pairs an attribute type identifier with its value and converts the pair to and from an ASN.1
 * sequence. The value is kept as the complete encoding of the value element. The string accessors
 * decode the stored bytes on every call and go through DirectoryString, so they give null for
 * values that are not one of its string types.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;

class AttributeTypeAndValue
{
    public AttributeTypeAndValue ()
    {
    }

    public AttributeTypeAndValue (long[] oid, byte[] value)
    {
        this.setOid (oid);
        this.setValue (value);

    }   //  AttributeTypeAndValue ()

    private long[]
    oid;

    /**
     * Full encoding of the value element; toDirectoryString and toAsn1 decode it again.
     */
    private byte[]
    value;
    
    public static AttributeTypeAndValue fromAsn1
        (
        BerElement berElement
        )
    {
        Asn1Sequence sequence;
        
        sequence = (Asn1Sequence) Asn1Cast.castOrNull
            (
            berElement,Asn1Sequence.class
            );

        if (sequence == null)
        {
            return null;
        }

        // Both type and value are required, so fewer than two children gives null; any extra
        // children are ignored.
        if (ByteArrays.length (sequence.getChildren ()) <= 1)
        {
            return null;
        }

        AttributeTypeAndValue result = new AttributeTypeAndValue
            ();

        // The first child is cast without a check, so a non-identifier there throws
        // ClassCastException.
        result.setOid
            (
            ((Asn1ObjectIdentifier) sequence.getChildren ()[0]).getOid ()
            );

        result.setValue
            (
            sequence.getChildren ()[1].getEncoded ()
            );

        return result;

    }   //  fromAsn1 ()

    public long[]
    getOid ()
    {
        return (this.oid);
    }
    
    public byte[] getValue ()
    {
        return this.value;
    }

    /**
     * Decodes the stored bytes anew on each call. When decoding yields null, this method returns
     * null too.
     */
    public DirectoryString toDirectoryString ()
    {
        BerElement berElement = BerElement.decode
            (
            this.getValue ()
            );

        if (berElement != null)
        {
            return DirectoryString.fromAsn1
                (
                berElement
                );
        }

        return null;

    }   //  toDirectoryString ()

    public String getStringValue ()
    {
        DirectoryString ds = this.toDirectoryString ();

        if (ds != null)
        {
            return ds.getValue ();
        }                     

        return null;

    }   //  getStringValue ()

    public void setOid (long[] value)
    {
        this.oid = value;
    }

    public void setValue (byte [] value)
    {
        this.value = value;
    }
    
    public Asn1Sequence toAsn1 ()
    {
        // Decodes the stored value again, so it is written as the same element it was read from.
        return new Asn1Sequence
            (
            new BerElement []
                {
                new Asn1ObjectIdentifier (this.getOid ()),
                BerElement.decode (this.getValue ())
                }
            );
    }
}
