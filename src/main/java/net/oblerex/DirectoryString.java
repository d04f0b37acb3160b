/*
 * Wraps the text of an attribute value and moves it between a plain String and the ASN.1 string
 * types. fromAsn1 accepts a UTF8String, PrintableString, IA5String or BMPString and keeps only the
 * text, so the original string type is lost. toAsn1 always writes UTF8String, while the other to
 * methods write one chosen type.
 */
package net.oblerex;

import codec.binary.Asn1Cast;

class DirectoryString
{
    public DirectoryString ()
    {
    }

    /**
     * Text only; nothing records which string type it came from.
     */
    private String value;

    public static DirectoryString fromAsn1
        (
        BerElement berElement
        )
    {
        // The types are tried in a fixed order: UTF8String, then PrintableString, IA5String and
        // BMPString. The first cast that succeeds supplies the text.
        Utf8String utf8String = (Utf8String) Asn1Cast.castOrNull
            (
            berElement,
            Utf8String.class
            );

        if (utf8String != null)
        {
            return new DirectoryString
                (
                utf8String.getText ()
                );
        }

        PrintableString printableString = (PrintableString)
            Asn1Cast.castOrNull
                (
                berElement,
                PrintableString.class
                );

        if (printableString != null)
        {
            return new DirectoryString
                (
                printableString.getText ()
                );
        }

        Ia5String ia5String = (Ia5String) Asn1Cast.castOrNull
            (
            berElement,
            Ia5String.class
            );

        if (ia5String != null)
        {
            return new DirectoryString
                (
                ia5String.getText ()
                );
        }

        BmpString bmpString = (BmpString) Asn1Cast.castOrNull
            (
            berElement,
            BmpString.class
            );

        if (bmpString != null)
        {
            return new DirectoryString
                (
                bmpString.getText ()
                );
        }

        // Any other element, or null, gives null rather than an exception.
        return null;

    }   //  fromAsn1 ()

    public DirectoryString (String value)
    {
        this.setValue (value);

    }   //  DirectoryString ()

    public String getValue ()
    {
        return this.value;
    }

    public void setValue (String value)
    {
        this.value = value;
    }

    /**
     * Wraps the text unchanged; no check is made here on whether its characters suit the chosen
     * type.
     */
    public BerElement toIa5String ()
    {
        return new Ia5String
            (
            this.getValue ()
            );

    }   //  toIa5String ()

    public BerElement toPrintableString ()
    {
        return new PrintableString
            (
            this.getValue ()
            );

    }   //  toPrintableString ()

    public BerElement toBmpString ()
    {
        return new BmpString
            (
            this.getValue ()
            );

    }   //  toBmpString ()

    public BerElement toUtf8String ()
    {
        return new Utf8String
            (
            this.getValue ()
            );

    }   //  toUtf8String ()

    /**
     * The form written into certificates: a UTF-8 string.
     */
    public BerElement toAsn1 ()
    {
        return this.toUtf8String ();

    }   //  toAsn1 ()

}   //  class DirectoryString ()
