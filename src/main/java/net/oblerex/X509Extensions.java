/*
 * Holds the list of certificate extensions and converts it to and from an ASN.1 sequence, one
 * X509Extension per child. TbsCertificate unwraps the tagged extensions field and passes the inner
 * sequence here. On output it wraps the result of toAsn1 again.
 */
package net.oblerex;

import java.util.ArrayList;
import codec.binary.Asn1Cast;

class X509Extensions
{
    public X509Extensions ()
    {
    }

    /**
     * The order read from parsing is kept and written back unchanged.
     */
    private X509Extension []
    extensions;

    public static X509Extensions fromAsn1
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

        X509Extensions result;

        result = new X509Extensions
            ();

        ArrayList<X509Extension>
        list;

        list = new ArrayList<X509Extension>
            ();

        // A child that is not a valid extension adds null instead of failing.
        for (BerElement eb : sequence.getChildren ())
        {
            list.add
                (
                X509Extension.fromAsn1
                    (
                    eb
                    )
                );
        }

        result.setExtensions
            (
            list.toArray
                (
                new X509Extension [0]
                )
            );

        return result;

    }   //  fromAsn1 ()

    public X509Extensions (X509Extension[] extensions)
    {
        this.setExtensions
            (
            extensions
            );

    }   //  X509Extensions ()
    
    public X509Extension [] getExtensions ()
    {
        return (this.extensions);
    }

    public void setExtensions (X509Extension[] value)
    {
        this.extensions = value;
    }

    public Asn1Sequence toAsn1 ()
    {
        ArrayList<BerElement>
        list;

        list = new ArrayList<BerElement>
            ();

        // Requires a non-null array with no null entries, or the loop throws NullPointerException.
        X509Extension [] extensions = this.getExtensions ();

        for (X509Extension extension : extensions)
        {
            list.add
                (
                extension.toAsn1Sequence ()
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

}   //  class X509Extensions
