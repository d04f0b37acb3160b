/*
 * Converts a certificate's validity period between ASN.1 and two Time fields. fromAsn1 reads the
 * two children in order, not-before first, and toAsn1 writes them back in that same order, so each
 * method's output matches the other's input.
 */
package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;

/**
 * The validity period of a certificate: a SEQUENCE of the not-before and not-after times.
 */
class Validity
{
    private Time notBefore;
    private Time notAfter;

    public Validity ()
    {
    }

    public Time getNotBefore ()
    {
        return this.notBefore;
    }

    public void setNotBefore (Time value)
    {
        this.notBefore = value;
    }

    public Time getNotAfter ()
    {
        return this.notAfter;
    }

    public void setNotAfter (Time value)
    {
        this.notAfter = value;
    }

    /**
     * Null unless the element is a sequence of two times.
     */
    public static Validity fromAsn1 (BerElement berElement)
    {
        Asn1Sequence sequence = (Asn1Sequence) Asn1Cast.castOrNull (berElement, Asn1Sequence.class);

        // Anything other than exactly two children is rejected: a sequence of three gives null
        // rather than a period built from the first two.
        if (sequence == null || ByteArrays.length (sequence.getChildren ()) != 2)
        {
            return null;
        }

        Time notBefore = Time.fromAsn1 (sequence.getChildren ()[0]);
        Time notAfter = Time.fromAsn1 (sequence.getChildren ()[1]);

        // If either child fails to read as a Time, the whole period is rejected, not built
        // half-filled.
        if (notBefore == null || notAfter == null)
        {
            return null;
        }

        Validity result = new Validity ();
        result.setNotBefore (notBefore);
        result.setNotAfter (notAfter);
        return result;
    }

    public Asn1Sequence toAsn1 ()
    {
        // Both times must be set before this call, because it calls toAsn1 on each of them.
        return new Asn1Sequence (new BerElement [] { this.getNotBefore ().toAsn1 (), this.getNotAfter ().toAsn1 () });
    }
}
