/*
 * Holds an algorithm identifier as an object identifier plus optional parameters, and converts it
 * to and from an ASN.1 sequence. The parameters are kept as the raw encoded bytes of one element:
 * fromAsn1 stores the second child's full encoding, and toAsn1 decodes those bytes back into an
 * element, so the parameters stay opaque in between. Static factories build fixed identifiers. The
 * match methods compare two instances by identifier and by parameter bytes, and treat two nulls as
 * equal.
 */
package net.oblerex;

import java.util.ArrayList;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;

class AlgorithmIdentifier
{
    public AlgorithmIdentifier ()
    {
    }

    /**
     * Arcs of the object identifier, one long per arc; toAsn1 needs this to be set.
     */
    private long[]
    oid;

    /**
     * Complete encoding of the parameters element, or null when there are none; toAsn1 then writes
     * a sequence holding only the identifier.
     */
    private byte []
    parameters;
    
    public static AlgorithmIdentifier fromAsn1
        (
        BerElement berElement
        )
    {
        Asn1Sequence sequence;
        
        // castOrNull yields null for a null element or an element of another type, and that
        // becomes a null result below rather than an exception.
        sequence = (Asn1Sequence) Asn1Cast.castOrNull
            (
            berElement,Asn1Sequence.class
            );

        if (sequence == null)
        {
            return null;
        }

        // An empty sequence has no identifier to read, so it is rejected.
        if (ByteArrays.length (sequence.getChildren ()) <= 0)
        {
            return null;
        }

        AlgorithmIdentifier result;
        
        result = new AlgorithmIdentifier
            ();

        // The first child is cast without a check, so a sequence whose first child is not an
        // object identifier throws ClassCastException instead of returning null.
        result.setOid
            (
            ((Asn1ObjectIdentifier) sequence.getChildren ()[0]).getOid ()
            );

        // Children past the second are ignored. getEncoded keeps the tag and length, so the stored
        // bytes have the same whole-element form that the factories store.
        if (ByteArrays.length (sequence.getChildren ()) > 1)
        {
            result.setParameters
                (
                sequence.getChildren ()[1].getEncoded ()
                );
        }

        return result;

    }   //  fromAsn1 ()

    /**
     * Unlike the other factories, this one sets no parameters, so toAsn1 writes a one-element
     * sequence.
     */
    public static AlgorithmIdentifier dsaWithSha1Algorithm ()
    {
        return new AlgorithmIdentifier
            (
            new long [] { 1, 2, 840, 10040, 4, 3 }
            );

    }   //  dsaWithSha1Algorithm ()

    /**
     * Each call allocates a new identifier array, so a caller may change its result without
     * affecting later calls.
     */
    public static AlgorithmIdentifier md2WithRsaAlgorithm ()
    {
        return new AlgorithmIdentifier
            (
            new long [] { 1, 2, 840, 113549, 1, 1, 2 },
            new NullEncoder ().encode ()
            );

    }   //  md2WithRsaAlgorithm ()

    public static AlgorithmIdentifier md5WithRsaAlgorithm ()
    {
        return new AlgorithmIdentifier
            (
            new long [] { 1, 2, 840, 113549, 1, 1, 4 },
            new NullEncoder ().encode ()
            );

    }   //  md5WithRsaAlgorithm ()

    /**
     * True only when both the identifiers and the parameter bytes match; two null arguments count
     * as a match.
     */
    public static boolean algorithmsMatch
        (
        AlgorithmIdentifier A1,
        AlgorithmIdentifier A2
        )
    {
        return (oidsMatch (A1,A2)
            && parametersMatch (A1,A2));

    }   //  algorithmsMatch ()
    
    public static boolean oidsMatch
        (
        AlgorithmIdentifier A1,
        AlgorithmIdentifier A2
        )
    {
        // Exactly one null argument is a mismatch; two nulls are a match.
        if ((A1 == null) != (A2 == null))
        {
            return false;
        }

        if (A1 == null)
        {
            return true;
        }

        return (Asn1ObjectIdentifier.oidEquals
            (
            A1.getOid (),
            A2.getOid ()
            ));

    }   //  oidsMatch ()

    public static boolean parametersMatch
        (
        AlgorithmIdentifier A1,
        AlgorithmIdentifier A2
        )
    {
        if ((A1 == null) != (A2 == null))
        {
            return false;
        }

        if (A1 != null)
        {
            // The parameters follow the same null rule: absent on one side fails, absent on both
            // sides passes.
            if ((A1.getParameters () == null)
                != (A2.getParameters () == null))
            {
                return false;
            }

            if (A1.getParameters () == null)
            {
                return true;
            }

            // Compares byte by byte over the length of the first argument's parameters.
            for (int i = 0; i < A1.getParameters ().length; i++)
            {
                if (A1.getParameters ()[i] != A2.getParameters ()[i])
                {
                    return false;
                }
            }
        }

        return true;
            
    }   //  parametersMatch ()
    
    public static AlgorithmIdentifier rsaEncryptionAlgorithm ()
    {
        return new AlgorithmIdentifier
            (
            new long [] { 1, 2, 840, 113549, 1, 1, 1 },
            new NullEncoder ().encode ()
            );

    }   //  rsaEncryptionAlgorithm ()

    public static AlgorithmIdentifier sha1WithRsaAlgorithm ()
    {
        return new AlgorithmIdentifier
            (
            new long [] { 1, 2, 840, 113549, 1, 1, 5 },
            new NullEncoder ().encode ()
            );

    }   //  sha1WithRsaAlgorithm ()

    public static AlgorithmIdentifier sha256WithRsaAlgorithm ()
    {
        return new AlgorithmIdentifier
            (
            new long [] { 1, 2, 840, 113549, 1, 1, 11 },
            new NullEncoder ().encode ()
            );

    }   //  sha256WithRsaAlgorithm ()

    public static AlgorithmIdentifier sha384WithRsaAlgorithm ()
    {
        return new AlgorithmIdentifier
            (
            new long [] { 1, 2, 840, 113549, 1, 1, 12 },
            new NullEncoder ().encode ()
            );

    }   //  sha384WithRsaAlgorithm ()

    public static AlgorithmIdentifier sha512WithRsaAlgorithm ()
    {
        return new AlgorithmIdentifier
            (
            new long [] { 1, 2, 840, 113549, 1, 1, 13 },
            new NullEncoder ().encode ()
            );

    }   //  sha512WithRsaAlgorithm ()

    /**
     * Builds an identifier without parameters.
     */
    public AlgorithmIdentifier (long [] oid)
    {
        this (oid,null);

    }   //  AlgorithmIdentifier ()

    public AlgorithmIdentifier (long [] oid,byte [] parameters)
    {
        this.setOid (oid);
        this.setParameters (parameters);

    }   //  AlgorithmIdentifier ()

    public long[] getOid ()
    {
        return (this.oid);
    }

    public byte[] getParameters ()
    {
        return (this.parameters);
    }

    public void setOid (long[] value)
    {
        this.oid = value;
    }

    public void setParameters (byte[] value)
    {
        this.parameters = value;
    }

    public Asn1Sequence toAsn1 ()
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

        // Absent parameters leave the identifier alone in the sequence. Present ones are decoded
        // from their stored bytes, so they must hold one complete element.
        if (this.getParameters () != null)
        {
            list.add
                (
                BerElement.decode
                    (
                    this.getParameters ()
                    )
                );
        }

        return new Asn1Sequence
            (
            list.toArray
                (
                new BerElement[0]
                )
            );

    }   //  toAsn1 ()
    
}   //  AlgorithmIdentifier ()
