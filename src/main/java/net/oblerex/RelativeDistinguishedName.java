/*
 * Holds one relative distinguished name, a group of attribute type-and-value pairs that is read
 * from and written as an ASN.1 set. AttributeTypeAndValue parses and encodes each pair.
 * findAttribute matches types through X500Oids.oidsEqual.
 */
package net.oblerex;

import java.util.ArrayList;
import codec.binary.Asn1Cast;

class RelativeDistinguishedName
{
    public RelativeDistinguishedName ()
    {
    }

    /**
     * Kept in the order the set's children were read; toAsn1 writes them in this order.
     */
    private AttributeTypeAndValue[] attributes;

    public static RelativeDistinguishedName fromAsn1
        (
        BerElement berElement
        )
    {
        Asn1Set set = (Asn1Set) Asn1Cast.castOrNull
            (
            berElement,
            Asn1Set.class
            );

        // Only a set is accepted; a sequence or null gives null.
        if (set == null)
        {
            return null;
        }        

        RelativeDistinguishedName rdn;

        rdn = new RelativeDistinguishedName
            ();

        ArrayList<AttributeTypeAndValue>
        list;

        list = new ArrayList<AttributeTypeAndValue>
            ();


        // A child that is not a valid pair adds null to the array, so later loops can meet null
        // entries.
        for (BerElement element : set.getChildren ())
        {
            list.add
                (
                AttributeTypeAndValue.fromAsn1
                    (
                    element
                    )
                );
        }

        rdn.setAttributes
            (
            list.toArray
                (
                new AttributeTypeAndValue [0]
                )
            );

        return rdn;
        
    }   //  fromAsn1 ()

    public RelativeDistinguishedName (AttributeTypeAndValue[] value)
    {
        this.setAttributes (value);

    }   //  RelativeDistinguishedName ()

    /**
     * Returns the first attribute whose type equals oid, or null when none matches or no
     * attributes are set.
     */
    public AttributeTypeAndValue findAttribute
        (
        long [] oid
        )
    {
        if (this.getAttributes () != null)
        {
            for (AttributeTypeAndValue atv : this.getAttributes ())
            {
                if (X500Oids.oidsEqual (oid,atv.getOid ()))
                {
                    return atv;
                }
            }
        }

        return null;

    }   //  findAttribute ()

    public AttributeTypeAndValue[] getAttributes ()
    {
        return this.attributes;
    }

    public void setAttributes (AttributeTypeAndValue[] value)
    {
        this.attributes = value;
    }

    public Asn1Set toAsn1 ()
    {
        ArrayList<BerElement>
        list;

        list = new ArrayList<BerElement>
            ();

        // Requires attributes to be set; a null array throws NullPointerException.
        for (AttributeTypeAndValue atv : this.getAttributes ())
        {
            list.add
                (
                atv.toAsn1 ()
                );
        }

        return new Asn1Set
            (
            list.toArray
                (
                new BerElement [0]
                )
            );

    }   //  toAsn1 ()
    
}   //  RelativeDistinguishedName ()
