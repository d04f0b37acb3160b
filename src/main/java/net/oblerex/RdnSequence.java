/*
 * Holds a distinguished name as an ordered array of relative distinguished names and converts it
 * to and from an ASN.1 sequence. Parsing and writing both hand one element per child to
 * RelativeDistinguishedName. findAttributeValue searches those RDNs in order for the first
 * attribute of a given type.
 */
package net.oblerex;

import java.util.ArrayList;
import codec.binary.Asn1Cast;

class RdnSequence
{
    public RdnSequence ()
    {
    }

    /**
     * The order read from the parsed sequence is kept and written back unchanged.
     */
    private RelativeDistinguishedName[]
    rdns;

    public static RdnSequence fromAsn1
        (
        BerElement berElement
        )
    {
        Asn1Sequence sequence = (Asn1Sequence) Asn1Cast.castOrNull
            (
            berElement,
            Asn1Sequence.class
            );

        if (sequence != null)
        {
            RdnSequence rdnSequence;
    
            rdnSequence = new RdnSequence
                ();
    
            ArrayList<RelativeDistinguishedName>
            list;
    
            list = new ArrayList<RelativeDistinguishedName>
                ();
    
    
            // Every child is passed on. A child that is not a set adds a null entry instead of
            // failing, so the array can hold nulls.
            for (BerElement element : sequence.getChildren ())
            {
                list.add
                    (
                    RelativeDistinguishedName.fromAsn1
                        (
                        element
                        )
                    );
            }
    
            rdnSequence.setRdns
                (
                list.toArray
                    (
                    new RelativeDistinguishedName [0]
                    )
                );

            return rdnSequence;
        }

        return null;
        
    }   //  fromAsn1 ()

    public RdnSequence (RelativeDistinguishedName[] value)
    {
        this.setRdns (value);

    }   //  RdnSequence ()

    /**
     * Returns the first match in RDN order, and in attribute order within each RDN. For example,
     * if two RDNs both hold a common name, the first one's attribute wins. An unset array gives
     * null.
     */
    public AttributeTypeAndValue findAttributeValue (long[] oid)
    {
        if (this.getRdns () != null)
        {
            for (RelativeDistinguishedName rdn : this.getRdns ())
            {
                AttributeTypeAndValue atv = rdn.findAttribute
                    (
                    oid
                    );

                if (atv != null)
                {
                    return atv;
                }
            }
        }

        return null;

    }   //  findAttributeValue ()

    public RelativeDistinguishedName[] getRdns ()
    {
        return (this.rdns);
    }

    public void setRdns (RelativeDistinguishedName[] value)
    {
        this.rdns = value;
    }

    public BerElement toAsn1 ()
    {
        ArrayList<BerElement>
        list;

        list = new ArrayList<BerElement>
            ();

        // Unlike findAttributeValue, there is no null check here: rdns and each of its entries
        // must be non-null, or this throws NullPointerException.
        for (RelativeDistinguishedName rdn : this.getRdns ())
        {
            list.add
                (
                rdn.toAsn1 ()
                );
        }

        return new Asn1Sequence
            (
            list.toArray
                (
                new BerElement [0]
                )
            );

    }   //  toAsn1 ()

}   //  RdnSequence ()
