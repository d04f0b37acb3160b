/*
 * Pairs a key's algorithm identifier with the key bits and converts the pair to and from a
 * two-element ASN.1 sequence. Parsing hands the first child to AlgorithmIdentifier.fromAsn1 and
 * takes the raw bytes of the bit string; writing reverses both steps.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;

class SubjectPublicKeyInfo
{
    public SubjectPublicKeyInfo ()
    {
    }

    private AlgorithmIdentifier
    algorithm;

    /**
     * Raw content of the key bit string, taken from and given back to Asn1BitString.
     */
    private byte []
    subjectPublicKey;

    public static SubjectPublicKeyInfo fromAsn1
        (
        BerElement berElement
        )
    {
        Asn1Sequence publicKeyInfo;

        publicKeyInfo = (Asn1Sequence) Asn1Cast.castOrNull
            (
            berElement,Asn1Sequence.class
            );

        if (publicKeyInfo == null)
        {
            return null;
        }

        // At least two children are required; further ones are ignored.
        if (ByteArrays.length (publicKeyInfo.getChildren ()) < 2)
        {
            return null;
        }

        SubjectPublicKeyInfo result;

        result = new SubjectPublicKeyInfo
            ();

        // A first child that is not a valid identifier sequence leaves the algorithm null instead
        // of failing. A second child that is not a bit string throws ClassCastException.
        result.setAlgorithm
            (
            AlgorithmIdentifier.fromAsn1
                (
                publicKeyInfo.getChildren ()[0]
                )
            );

        result.setSubjectPublicKey
            (
            ((Asn1BitString) publicKeyInfo.getChildren ()[1])
                .getBytes ()
            );

        return result;

    }   //  fromAsn1 ()
    
    public AlgorithmIdentifier getAlgorithm ()
    {
        return this.algorithm;
    }
    
    public byte[] getSubjectPublicKey ()
    {
        return this.subjectPublicKey;
    }

    public void setAlgorithm
        (
        AlgorithmIdentifier algorithm
        )
    {
        this.algorithm = algorithm;
    }
    public void setSubjectPublicKey
        (
        byte[] value
        )
    {
        this.subjectPublicKey = value;
    }
    
    public Asn1Sequence toAsn1 ()
    {
        // The algorithm must be set, or this throws NullPointerException.
        return new Asn1Sequence
            (
            new BerElement []
                {
                this.getAlgorithm ().toAsn1 (),
                Asn1BitString.setContent
                    (
                    this.getSubjectPublicKey ()
                    )
                }
            );

    }   //  toAsn1 ()
    
}   //  SubjectPublicKeyInfo ()
