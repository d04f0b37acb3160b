/*
 * Holds the nine integers of an RSA private key as byte arrays and converts them to and from a
 * nine-element ASN.1 sequence. Every setter except the public exponent's passes its input through
 * withLeadingSignByte. The matching getters pass the stored array through stripLeadingSignByte, so
 * toAsn1 writes the padded form while callers read the unpadded one. The public exponent is stored
 * and returned as given. Every constructor sets the version to 0.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;

class RsaPrivateKey
{
    public RsaPrivateKey ()
    {
        this.setVersion (0);

    }   //  RsaPrivateKey ()

    public RsaPrivateKey ( byte[] modulus,
        byte[] publicExponent,
        byte[] privateExponent,
        byte[] prime1,
        byte[] prime2,
        byte[] exponent1,
        byte[] exponent2,
        byte[] coefficient)
    {
        // Runs the no-argument constructor first, so the version is 0 before the key fields are
        // set.
        this ();
        this.setModulus
            (
            modulus
            );

        this.setPublicExponent
            (
            publicExponent
            );

        this.setPrivateExponent
            (
            privateExponent
            );

        this.setPrime1
            (
            prime1
            );

        this.setPrime2
            (
            prime2
            );

        this.setExponent1
            (
            exponent1
            );

        this.setExponent2
            (
            exponent2
            );

        this.setCoefficient
            (
            coefficient
            );
    }   //  RsaPrivateKey ()

    /**
     * Written as the first integer of the sequence; fromAsn1 narrows it from a long with a cast.
     */
    private int
    version;

    /**
     * Stored in padded form. toAsn1 reads the field directly, while getModulus strips the pad.
     */
    private byte []
    modulus = null;

    public byte[] getModulus ()
    {
        return stripLeadingSignByte(this.modulus);
    }

    private byte []
    publicExponent = null;

    /**
     * Returned as stored, because setPublicExponent does no padding.
     */
    public byte[] getPublicExponent ()
    {
        return this.publicExponent;
    }

    private byte []
    privateExponent = null;

    public byte[] getPrivateExponent ()
    {
        return stripLeadingSignByte(this.privateExponent);
    }

    private byte []
    prime1 = null;

    public byte[] getPrime1 ()
    {
        return stripLeadingSignByte(this.prime1);
    }

    private byte []
    prime2 = null;

    public byte[] getPrime2 ()
    {
        return stripLeadingSignByte(this.prime2);
    }

    private byte []
    exponent1 = null;

    public byte[] getExponent1 ()
    {
        return stripLeadingSignByte(this.exponent1);
    }

    private byte []
    exponent2;

    public byte[] getExponent2 ()
    {
        return stripLeadingSignByte(this.exponent2);
    }

    private byte []
    coefficient;

    public byte[] getCoefficient ()
    {
        return stripLeadingSignByte(this.coefficient);
    }

    public int getVersion ()
    {
        return (this.version);
    }

    /**
     * Prepends one zero byte when the length is even and leaves odd lengths alone. For example, a
     * 128-byte value becomes 129 bytes whose first byte is 0, while a 3-byte value is kept as it
     * is.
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

    public void setCoefficient (byte[] value)
    {
        this.coefficient = withLeadingSignByte (value);
    }

    public void setExponent1 (byte[] value)
    {
        this.exponent1 = withLeadingSignByte (value);
    }

    public void setExponent2 (byte[] value)
    {
        this.exponent2 = withLeadingSignByte (value);
    }

    public void setModulus (byte[] value)
    {
        this.modulus = withLeadingSignByte (value);
    }

    public void setPrime1 (byte[] value)
    {
        this.prime1 = withLeadingSignByte (value);
    }

    public void setPrime2 (byte[] value)
    {
        this.prime2 = withLeadingSignByte (value);
    }

    public void setPrivateExponent (byte[] value)
    {
        this.privateExponent = withLeadingSignByte (value);
    }

    /**
     * Stored without padding, unlike every other key setter here.
     */
    public void setPublicExponent (byte[] value)
    {
        this.publicExponent = value;
    }

    public void setVersion (int version)
    {
        this.version = version;
    }

    /**
     * The elements follow the fixed order in which fromAsn1 reads them back by index: version,
     * modulus, public exponent, private exponent, the two primes, the two exponents, then the
     * coefficient.
     */
    public Asn1Sequence toAsn1 ()
    {
        return new Asn1Sequence
            (
            new BerElement []
                {
                Asn1Integer.fromLong
                    (
                    this.getVersion ()
                    ),      // Version

                new Asn1Integer
                    (
                    this.modulus
                    ),                      // Modulus

                new Asn1Integer
                    (
                    this.publicExponent
                    ),              // PublicExponent

                new Asn1Integer
                    (
                    this.privateExponent
                    ),             // PrivateExponent

                new Asn1Integer
                    (
                    this.prime1
                    ),                        // Prime1

                new Asn1Integer
                    (
                    this.prime2
                    ),                        // Prime2

                new Asn1Integer
                    (
                    this.exponent1
                    ),                    // Exponent1

                new Asn1Integer
                    (
                    this.exponent2
                    ),                    // Exponent2

                new Asn1Integer
                    (
                    this.coefficient
                    )                     // ModulusCoefficient
                }
            );

    }   //  toAsn1 ()

    public static RsaPrivateKey fromAsn1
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

        // Exactly nine children are required; any other count gives null.
        if (ByteArrays.length (sequence.getChildren ()) != 9)
        {
            return null;
        }

        RsaPrivateKey result = new RsaPrivateKey
            ();

        // Each child is cast to Asn1Integer without a check, so a child of another type throws
        // ClassCastException.
        result.setVersion
            (
            (int) ((Asn1Integer) sequence.getChildren ()[0]).getLongValue ()
            );

        // Parsed values pass through the same setters as caller-supplied ones, so they are padded
        // in the same way.
        result.setModulus
            (
            ((Asn1Integer) sequence.getChildren ()[1]).getBytes ()
            );

        result.setPublicExponent
            (
            ((Asn1Integer) sequence.getChildren ()[2]).getBytes ()
            );

        result.setPrivateExponent
            (
            ((Asn1Integer) sequence.getChildren ()[3]).getBytes ()
            );

        result.setPrime1
            (
            ((Asn1Integer) sequence.getChildren ()[4]).getBytes ()
            );

        result.setPrime2
            (
            ((Asn1Integer) sequence.getChildren ()[5]).getBytes ()
            );

        result.setExponent1
            (
            ((Asn1Integer) sequence.getChildren ()[6]).getBytes ()
            );

        result.setExponent2
            (
            ((Asn1Integer) sequence.getChildren ()[7]).getBytes ()
            );

        result.setCoefficient
            (
            ((Asn1Integer) sequence.getChildren ()[8]).getBytes ()
            );

        return result;

    }   //  fromAsn1 ()

    /**
     * Drops the first byte only when the length is odd and that byte is zero. For example, 129
     * bytes starting with 0 become 128 bytes, while 129 bytes starting with 5, or any even-length
     * array, are returned unchanged.
     */
    private static byte[] stripLeadingSignByte
        (
        byte[] value
        )
    {
        if (ByteArrays.length (value) % 2 == 1 && value[0] == 0)
        {
            value = ArrayCopy.copyFrom (value, 1);
        }

        return value;

    }   //  stripLeadingSignByte ()

}   //  RsaPrivateKey ()
