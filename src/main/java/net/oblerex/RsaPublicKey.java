/*
 * Holds an RSA public key's modulus and public exponent and converts them to and from a
 * two-element ASN.1 sequence. As in RsaPrivateKey, the modulus is padded by withLeadingSignByte on
 * the way in and stripped by stripLeadingSignByte on the way out. The exponent is kept exactly as
 * given.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;

class RsaPublicKey
{
    public RsaPublicKey ()
    {
    }

    public RsaPublicKey
        (
        byte [] modulus,
        byte [] publicExponent
        )
    {
        this.setModulus (modulus);
        this.setPublicExponent (publicExponent);

    }   //  RsaPublicKey ()

    /**
     * Stored padded; toAsn1 writes this padded form.
     */
    private byte [] modulus = null;

    public byte [] getModulus ()
    {
        return stripLeadingSignByte (this.modulus);
    }

    private byte [] publicExponent = null;

    public byte [] getPublicExponent ()
    {
        return this.publicExponent;
    }

    /**
     * An even-length value gains one leading zero byte, so 256 bytes become 257; an odd-length
     * value is left unchanged.
     */
    private static byte [] withLeadingSignByte (byte [] value)
    {
        if (ByteArrays.length (value) % 2 == 0)
        {
            byte [] temp = new byte [ByteArrays.length (value) + 1];

            temp [0] = 0;

            ArrayCopy.copy
                (
                value,0,
                temp,1,
                ByteArrays.length (value)
                );

            value = temp;
        }

        return value;
    }

    public void setPublicExponent (byte [] value)
    {
        this.publicExponent = value;
    }
    public void setModulus (byte [] value)
    {
        this.modulus = withLeadingSignByte (value);
    }

    public Asn1Sequence toAsn1 ()
    {
        return new Asn1Sequence
            (
            new BerElement []
                {
                new Asn1Integer
                    (
                    this.modulus
                    ),

                new Asn1Integer
                    (
                    this.publicExponent
                    )
                }
            );

    }   //  toAsn1 ()

    /**
     * Removes a leading zero only from odd-length arrays, so 257 bytes starting with 0 become 256.
     */
    private static byte[] stripLeadingSignByte
        (
        byte[] value
        )
    {
        if (ByteArrays.length (value) % 2 == 1 && value [0] == 0)
        {
            value = ArrayCopy.copyFrom (value, 1);
        }

        return value;

    }   //  stripLeadingSignByte ()

    public static RsaPublicKey fromAsn1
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

        // Exactly two children are required, modulus then exponent; both are cast to Asn1Integer
        // without a check.
        if (ByteArrays.length (sequence.getChildren ()) != 2)
        {
            return null;
        }

        RsaPublicKey result = new RsaPublicKey
            ();

        result.setModulus
            (
            ((Asn1Integer) sequence.getChildren ()[0])
                .getBytes ()
            );

        result.setPublicExponent
            (
            ((Asn1Integer) sequence.getChildren ()[1])
                .getBytes ()
            );

        return result;

    }   //  fromAsn1 ()

}   // class RsaPublicKey
