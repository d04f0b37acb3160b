/*
 * Holds the to-be-signed body of an X.509 certificate and converts it to and from an ASN.1
 * sequence. fromAsn1 walks the children with one running index: first an optional version wrapped
 * in context tag 0, then six required fields each handed to its own parser, then up to three
 * optional trailing fields. It also keeps the input element as sourceObject. toAsn1 checks the
 * version against the optional fields, writes the fields back in the same order, and wraps
 * optional ones with context tags 0 to 3 through the wrap helpers.
 */
package net.oblerex;

import java.util.ArrayList;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.Log;

class TbsCertificate
{
    public TbsCertificate ()
    {
    }

    /**
     * Stored as the encoded number, which is one less than the version name: versionOneValue is 0,
     * so v3 is 2.
     */
    private int
    version;

    private byte []
    serialNumber;

    private AlgorithmIdentifier
    signature;

    private RdnSequence
    issuer;

    private Validity
    validity;

    private RdnSequence
    subject;

    private SubjectPublicKeyInfo
    subjectPublicKeyInfo;

    private byte []
    issuerUniqueId;

    private byte []
    subjectUniqueId;

    private X509Extensions
    extensions;

    /**
     * True when the parsed body had no explicit version. toAsn1 then writes no version element and
     * skips the version checks.
     */
    private boolean
    defaultVersion;

    /**
     * The element this object was parsed from. Only fromAsn1 sets it, so objects built by hand
     * keep null here.
     */
    private BerElement
    sourceObject;

    public X509Extensions getExtensions ()
    {
        return this.extensions;
    }

    public RdnSequence getIssuer ()
    {
        return this.issuer;
    }

    public byte[] getIssuerUniqueId ()
    {
        return this.issuerUniqueId;
    }

    public boolean isDefaultVersion ()
    {
        return this.defaultVersion;
    }

    public byte[] getSerialNumber ()
    {
        return this.serialNumber;
    }

    public AlgorithmIdentifier getSignature ()
    {
        return this.signature;
    }

    public BerElement getSourceObject ()
    {
        return this.sourceObject;
    }

    public RdnSequence getSubject ()
    {
        return this.subject;
    }

    public SubjectPublicKeyInfo getSubjectPublicKeyInfo ()
    {
        return this.subjectPublicKeyInfo;
    }

    public byte[] getSubjectUniqueId ()
    {
        return this.subjectUniqueId;
    }

    public Validity getValidity ()
    {
        return this.validity;
    }

    public int getVersion ()
    {
        return (this.version);
    }

    /**
     * Encoded value for v1. The three version methods supply the thresholds that toAsn1 compares
     * against.
     */
    public static int versionOneValue ()
    {
        return 0;
    }

    public static int versionTwoValue ()
    {
        return 1;
    }

    public static int versionThreeValue ()
    {
        return 2;
    }

    public static TbsCertificate fromAsn1
        (
        BerElement berElement
        )
    {
        Asn1Sequence certificate = (Asn1Sequence) Asn1Cast.castOrNull
            (
            berElement,
            Asn1Sequence.class
            );

        if (certificate == null)
        {
            return null;
        }

        // Six children is the minimum: the count when the version is absent and no optional fields
        // follow.
        if (ByteArrays.length (certificate.getChildren ()) < 6)
        {
            return null;
        }

        TbsCertificate result;

        result = new TbsCertificate
            ();

        // Running index into the children. It advances once per field read, so later reads depend
        // on whether the version was consumed.
        int i = 0;

        // The version is taken as present only when the first child is tagged and the second is an
        // integer. For example, children [tagged, integer, sequence, ...] use the first child as
        // the version and leave i at 1. Children [integer, sequence, ...] mark the default version
        // and leave i at 0, so the serial number is read from the first child.
        if (!(certificate.getChildren ()[0] instanceof Asn1Tagged) ||
            !(certificate.getChildren ()[1] instanceof Asn1Integer))
        {
            result.setDefaultVersion (true);
        }
        else
        {
            // The tagged child's payload is decoded and cast to Asn1Integer, and its long value is
            // narrowed to int.
            result.setVersion
                (
                (int) ((Asn1Integer) unwrapTagged
                    (
                    certificate.getChildren ()[i++]
                    ))
                    .getLongValue ()
                );
        }

        // The serial child is cast without a check, so a non-integer there throws
        // ClassCastException.
        result.setSerialNumber
            (
            ((Asn1Integer) certificate.getChildren ()[i++])
                .getBytes ()
            );

        // The AlgorithmIdentifier, RdnSequence and SubjectPublicKeyInfo parsers return null for a
        // child of the wrong type, which leaves that member null instead of stopping the parse.
        result.setSignature
            (
            AlgorithmIdentifier.fromAsn1
                (
                certificate.getChildren ()[i++] // Signature
                )
            );

        result.setIssuer
            (
            RdnSequence.fromAsn1
                (
                certificate.getChildren ()[i++] // Issuer
                )
            );

        result.setValidity
            (
            Validity.fromAsn1
                (
                certificate.getChildren ()[i++] // Validity
                )
            );

        result.setSubject
            (
            RdnSequence.fromAsn1
                (
                certificate.getChildren ()[i++] // Subject
                )
            );

        result.setSubjectPublicKeyInfo
            (
            SubjectPublicKeyInfo.fromAsn1
                (
                certificate
                    .getChildren ()[i++]   // Subject Public Key Info
                )
            );

        // Up to three optional trailing children are read, each slot only while children remain.
        // In each of the first two slots, a bit string is taken as a unique id and anything else
        // as extensions. So a body whose only trailing child is the extensions still sets them
        // from the first slot.
        if (ByteArrays.length (certificate.getChildren ()) > i)
        {
            if (certificate.getChildren ()[i] instanceof Asn1BitString)
            {
                result.setIssuerUniqueId
                    (
                    ((Asn1BitString) unwrapTagged
                        (
                        certificate.getChildren ()[i]
                        ))
                        .getBytes ()
                    );
            }
            else
            {
                result.setExtensions
                    (
                    X509Extensions.fromAsn1
                        (
                        unwrapTagged
                            (
                            certificate.getChildren ()[i]
                            )
                        )
                    );
            }

            // Advanced whichever branch ran, so the next slot looks at the next child.
            i++;
        }

        if (ByteArrays.length (certificate.getChildren ()) > i)
        {
            if (certificate.getChildren ()[i] instanceof Asn1BitString)
            {
                result.setSubjectUniqueId
                    (
                    ((Asn1BitString) unwrapTagged
                        (
                        certificate.getChildren ()[i]
                        ))
                        .getBytes ()
                    );
            }
            else
            {
                result.setExtensions
                    (
                    X509Extensions.fromAsn1
                        (
                        unwrapTagged
                            (
                            certificate.getChildren ()[i]
                            )
                        )
                    );
            }

            i++;
        }

        // The third slot is always read as extensions.
        if (ByteArrays.length (certificate.getChildren ()) > i)
        {
            result.setExtensions
                (
                X509Extensions.fromAsn1
                    (
                    unwrapTagged
                        (
                        certificate.getChildren ()[i]
                        )
                    )
                );

            i++;
        }

        // Kept so that callers can reach the exact element that was parsed.
        result.setSourceObject
            (
            berElement
            );

        return result;

    }   //  fromAsn1 ()

    /**
     * Wraps content under the given context tag. Null content gives null rather than a wrapper
     * around nothing.
     */
    private static PayloadRecord wrapContextTagged
        (
        int tag,
        BerElement content
        )
    {
        if (content == null)
        {
            return null;
        }

        return new PayloadRecord
            ( tag,
            0x80,
            content
            );

    }   //  wrapContextTagged ()

    /**
     * Follows the same null rule as wrapContextTagged but builds a ContextTaggedPrimitive, which
     * the two unique-id wrappers use.
     */
    private static ContextTaggedPrimitive wrapContextPrimitive
        (
        int tag,
        BerElement content
        )
    {
        if (content == null)
        {
            return null;
        }

        return new ContextTaggedPrimitive
            (
            tag,
            0x80,
            content
            );

    }   //  wrapContextPrimitive ()

    /**
     * Extensions go under context tag 3.
     */
    private static PayloadRecord wrapExtensions
        (
        Asn1Sequence content
        )
    {
        return wrapContextTagged
            ( 3,
            content
            );

    }   //  wrapExtensions ()

    /**
     * The version goes under context tag 0.
     */
    private static PayloadRecord wrapVersion
        (
        Asn1Integer content
        )
    {
        return wrapContextTagged
            ( 0,
            content
            );

    }   //  wrapVersion ()

    /**
     * The issuer unique id goes under context tag 1.
     */
    private static ContextTaggedPrimitive wrapIssuerUniqueId
        (
        Asn1BitString content
        )
    {
        return wrapContextPrimitive
            (
            1,
            content
            );

    }   //  wrapIssuerUniqueId ()

    /**
     * The subject unique id goes under context tag 2.
     */
    private static ContextTaggedPrimitive wrapSubjectUniqueId
        (
        Asn1BitString content
        )
    {
        return wrapContextPrimitive
            (
            2,
            content
            );

    }   //  wrapSubjectUniqueId ()

    public void setExtensions (X509Extensions value)
    {
        this.extensions = value;
    }

    public void setIssuer (RdnSequence value)
    {
        this.issuer = value;
    }

    public void setIssuerUniqueId (byte[] value)
    {
        this.issuerUniqueId = value;
    }

    public void setDefaultVersion (boolean value)
    {
        this.defaultVersion = value;
    }

    public void setSerialNumber (byte[] value)
    {
        this.serialNumber = value;
    }

    public void setSignature (AlgorithmIdentifier value)
    {
        this.signature = value;
    }

    private void setSourceObject (BerElement value)
    {
        this.sourceObject = value;
    }

    public void setSubject (RdnSequence value)
    {
        this.subject = value;
    }

    public void setSubjectPublicKeyInfo (SubjectPublicKeyInfo value)
    {
        this.subjectPublicKeyInfo = value;
    }

    public void setSubjectUniqueId (byte[] value)
    {
        this.subjectUniqueId = value;
    }

    public void setValidity (Validity value)
    {
        this.validity = value;
    }

    public void setVersion (int version)
    {
        this.version = version;
    }

    /**
     * Logs a warning and returns null when the version is too low for the fields present, so
     * callers must check for null before encoding.
     */
    public Asn1Sequence toAsn1 ()
    {
        if (this.isDefaultVersion () == false)
        {
            // Unique ids need at least v2 (value 1), and extensions need at least v3 (value 2).
            // For example, version 1 with extensions set fails the second check. Both checks are
            // skipped for the default version.
            if (
                (this.getIssuerUniqueId () != null ||
                this.getSubjectUniqueId () != null)
                &&
                this.getVersion () < versionTwoValue ()
                )
            {
                Log.warn
                    (
                    "Version must be at least v2 if " +
                    "IssuerUniqueId or SubjectUniqueId are " +
                    "not null."
                    );

                return null;
            }

            if (this.getExtensions () != null &&
                this.getVersion () < versionThreeValue ())
            {
                Log.warn
                    (
                    "Version must be at least v3 if " +
                    "Extensions is not null."
                    );

                return null;
            }
        }

        ArrayList<BerElement>
        list;

        list = new ArrayList<BerElement>
            ();

        // The version element is written only when the body was not marked default, mirroring how
        // fromAsn1 decided whether a version was present.
        if (this.isDefaultVersion () == false)
        {
            list.add
                (
                wrapVersion
                    (
                    Asn1Integer.fromLong
                        (
                        this.getVersion ()
                        )
                    )
                );
        }

        list.add
            (
            new Asn1Integer
                (
                this.getSerialNumber ()
                )
            );

        // Each of these getters must return a non-null value, or this throws NullPointerException.
        // The order matches the order in which fromAsn1 reads them.
        list.add (this.getSignature ().toAsn1 ());
        list.add (this.getIssuer ().toAsn1 ());
        list.add (this.getValidity ().toAsn1 ());
        list.add (this.getSubject ().toAsn1 ());
        list.add (this.getSubjectPublicKeyInfo ().toAsn1 ());

        if (this.getIssuerUniqueId () != null)
        {
            list.add
                (
                wrapIssuerUniqueId
                    (
                    Asn1BitString.setContent
                        (
                        this.getIssuerUniqueId ()
                        )
                    )
                );
        }
        else if (this.getSubjectUniqueId () != null)
        {
            list.add
                (
                wrapSubjectUniqueId
                    (
                    Asn1BitString.setContent (
                    this.getSubjectUniqueId ()
                    ))
                );
        }
        else if (this.getExtensions () != null)
        {
            list.add
                (
                wrapExtensions
                    (
                    this.getExtensions ().toAsn1 ()
                    )
                );
        }

        return new Asn1Sequence
            (
            list.toArray
                (
                new BerElement [0]
                )
            );

    }   // toAsn1 ()

    /**
     * Returns the decoded payload of a tagged element, or null when the element is not Asn1Tagged.
     */
    private static BerElement unwrapTagged
        (
        BerElement berElement
        )
    {
        Asn1Tagged tagged = (Asn1Tagged) Asn1Cast.castOrNull
            (
            berElement,
            Asn1Tagged.class
            );

        if (tagged == null)
        {
            return null;
        }

        return BerElement.decode
            (
            tagged.getPayload ()
            );

    }   // unwrapTagged ()

}   // class TbsCertificate
