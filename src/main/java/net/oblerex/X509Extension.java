/*
 * Holds one certificate extension, made of an identifier, a critical flag and the value octets,
 * and converts it to and from an ASN.1 sequence. fromAsn1 accepts both the two-child form without
 * a flag and the three-child form with one. toAsn1Sequence writes the flag only when it is true,
 * so a non-critical extension round-trips through the two-child form.
 */
package net.oblerex;

import java.util.ArrayList;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;

class X509Extension extends Asn1Sequence
{
    public X509Extension ()
    {
    }

    /**
     * Defaults to false, the value kept when the parsed sequence carries no flag.
     */
    private boolean
    critical;

    private long []
    oid;

    private byte []
    value;

    public static X509Extension fromAsn1
        (
        BerElement berElement
        )
    {
        Asn1Sequence sequence = (Asn1Sequence) Asn1Cast.castOrNull
            (
            berElement,
            Asn1Sequence.class
            );

        if (sequence == null)
        {
            return null;
        }

        // Fewer than two children gives null.
        if (ByteArrays.length (sequence.getChildren ()) < 2)
        {
            return null;
        }

        X509Extension result;

        result = new X509Extension
            ();

        // Two children are read as identifier and value. Three or more are read as identifier,
        // flag and value, and any fourth child is ignored. Each child is cast without a check, so
        // a wrong type throws ClassCastException.
        if (ByteArrays.length (sequence.getChildren ()) < 3)
        {
            // OID Value

            result.setOid
                (
                ((Asn1ObjectIdentifier) sequence.getChildren ()[0]).getOid ()
                );

            result.setValue
                (
                ((Asn1OctetString) sequence.getChildren ()[1]).getBytes ()
                );
        }
        else
        {
            // OID Critical Value

            result.setOid
                (
                ((Asn1ObjectIdentifier) sequence.getChildren ()[0]).getOid ()
                );

            result.setCritical
                (
                ((FlagParameter) sequence.getChildren ()[1]).isEnabled ()
                );

            result.setValue
                (
                ((Asn1OctetString) sequence.getChildren ()[2]).getBytes ()
                );
        }

        return result;

    }   //  fromAsn1 ()
    
    /**
     * Builds a non-critical extension.
     */
    public X509Extension (long [] oid,byte [] value)
    {
        this (oid,value,false);

    }   //  X509Extension ()

    public X509Extension (long [] oid,byte [] value,boolean critical)
    {
        this.setOid (oid);
        this.setValue (value);
        this.setCritical (critical);

    }   //  X509Extension ()

    public boolean isCritical ()
    {
        return (this.critical);
    }

    public long [] getOid ()
    {
        return (this.oid);
    }

    public byte [] getValue ()
    {
        return (this.value);
    }

    public void setCritical (boolean value)
    {
        this.critical = value;
    }

    public void setOid (long [] value)
    {
        this.oid = value;
    }

    public void setValue (byte [] value)
    {
        this.value = value;
    }

    /**
     * Builds a new plain sequence rather than filling the inherited Asn1Sequence state. For
     * example, a critical extension yields three elements and a non-critical one yields two.
     */
    public Asn1Sequence toAsn1Sequence ()
    {
        ArrayList<BerElement>
        list;

        list = new ArrayList<BerElement>
            ();

        list.add
            (
            new Asn1ObjectIdentifier
                (
                this.getOid ()
                )
            );

        if (this.isCritical ())
        {
            // Only if NOT default value.

            list.add
                (
                new FlagParameter
                    (
                    this.isCritical ()
                    )
                );
        }

        list.add
            (
            Asn1OctetString.setContent
                (
                this.getValue ()
                )
            );

        return new Asn1Sequence
            (
            list.toArray
                (
                new BerElement [0]
                )
            );

    }   //  toAsn1Sequence ()

}   //  class X509Extension
