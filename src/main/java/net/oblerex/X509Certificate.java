/*
 * Holds a whole certificate, made of the to-be-signed body, the signature algorithm and the
 * signature bits, and converts it to and from a three-element ASN.1 sequence. The fingerprint
 * methods rebuild the encoding through toAsn1 rather than reusing the input bytes. They hash it
 * through Base64Codec and format the result as hex.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.Messages;

class X509Certificate
{
    public X509Certificate ()
    {
    }

    private TbsCertificate
    tbsCertificate;

    private byte []
    signature;

    private AlgorithmIdentifier
    signatureAlgorithm;

    public static X509Certificate fromAsn1
        (
        BerElement berElement
        )
    {
        Asn1Sequence certificate;

        certificate = (Asn1Sequence) Asn1Cast.castOrNull
            (
            berElement,
            Asn1Sequence.class
            );

        if (certificate == null)
        {
            return null;
        }

        // Exactly three children are required; any other count gives null.
        if (ByteArrays.length (certificate.getChildren ()) != 3)
        {
            return null;
        }

        X509Certificate result;

        result = new X509Certificate
            ();

        // A body or algorithm that fails to parse leaves its member null, while a third child that
        // is not a bit string throws ClassCastException.
        result.setTbsCertificate
            (
            TbsCertificate.fromAsn1
                (
                certificate.getChildren ()[0] // TBSCertificate
                )
            );

        result.setSignatureAlgorithm
            (
            AlgorithmIdentifier.fromAsn1
                (
                certificate.getChildren ()[1] // AlgorithmIdentifier
                )
            );

        result.setSignature
            (
            ((Asn1BitString) certificate.getChildren ()[2]).getBytes ()
            );

        return result;

    }   //  fromAsn1 ()

    public TbsCertificate getTbsCertificate ()
    {
        return this.tbsCertificate;
    }

    /**
     * Re-encodes the whole certificate through toAsn1 on each call. So it reflects changes made
     * after parsing, and it throws NullPointerException when any member is unset.
     */
    public byte[] getEncodedTbs ()
    {
        return Base64Codec.sha1
            (
            this.toAsn1 ().getEncoded ()
            );

    }   //  getEncodedTbs ()

    /**
     * Hex of getEncodedTbs, passed through Messages.format.
     */
    public String getTbsFingerprint ()
    {
        return Messages.format
            (
            ArrayCopy.toHex
                (
                this.getEncodedTbs ()
                )
            );

    }   //  getTbsFingerprint ()

    /**
     * Takes the same input as getEncodedTbs but hashes it through Base64Codec.sha256.
     */
    public byte[] getEncodedTbsDer ()
    {
        return Base64Codec.sha256
            (
            this.toAsn1 ().getEncoded ()
            );

    }   //  getEncodedTbsDer ()

    public String getTbsDerFingerprint ()
    {
        return Messages.format
            (
            ArrayCopy.toHex
                (
                this.getEncodedTbsDer ()
                )
            );

    }   //  getTbsDerFingerprint ()

    public byte[] getSignature ()
    {
        return this.signature;
    }

    public AlgorithmIdentifier getSignatureAlgorithm ()
    {
        return this.signatureAlgorithm;
    }

    public void setTbsCertificate
        (
        TbsCertificate value
        )
    {
        this.tbsCertificate = value;
    }

    public void setSignature
        (
        byte[] value
        )
    {
        this.signature = value;
    }

    public void setSignatureAlgorithm
        (
        AlgorithmIdentifier value
        )
    {
        this.signatureAlgorithm = value;
    }

    public Asn1Sequence toAsn1 ()
    {
        // The order is fixed as body, algorithm, signature bits, the same order in which fromAsn1
        // reads them by index.
        return new Asn1Sequence
            (
            new BerElement []
                {
                this.getTbsCertificate ().toAsn1 (),
                this.getSignatureAlgorithm ().toAsn1 (),
                Asn1BitString.setContent
                    (
                    this.getSignature ()
                    )
                }
            );

    }   // toAsn1 ()

}   // class X509Certificate
