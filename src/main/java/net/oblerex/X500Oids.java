/*
 * Supplies the object identifiers of X.500 name attributes as long arrays, plus a comparison
 * helper that RelativeDistinguishedName uses to match attribute types. Each accessor builds a
 * fresh array on every call, so a caller that changes the returned array affects no other caller.
 */
package net.oblerex;

class X500Oids
{
    public X500Oids ()
    {
    }

    /**
     * All identifiers here share the prefix 2, 5, 4 and differ only in the last arc.
     */
    public static long[] aliasedEntryNameOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 1L
            };

    }  //  aliasedEntryNameOid ()

    /**
     * Can be passed to RdnSequence.findAttributeValue to look up this attribute in a name.
     */
    public static long[] commonNameOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 3L
            };

    }  //  commonNameOid ()

    public static long[] countryNameOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 6L
            };

    }  //  countryNameOid ()

    public static long[] descriptionOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 13L
            };

    }   //  descriptionOid ()

    public static long[] knowledgeInformationOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 2L
            };

    }   //  knowledgeInformationOid ()

    public static long[] localityNameOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 7L
            };

    }   //  localityNameOid ()

    public static long[] objectClassOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 0L
            };

    }   //  objectClassOid ()

    public static long[] organizationNameOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 10L
            };

    }   //  organizationNameOid ()

    public static long[] organizationalUnitNameOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 11L
            };
    }   //  organizationalUnitNameOid ()

    public static long[] serialNumberOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 5L
            };

    }   //  serialNumberOid ()

    public static long[] stateOrProvinceNameOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 8L
            };

    }   //  stateOrProvinceNameOid ()

    public static long[] streetAddressOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 9L
            };

    }   //  streetAddressOid ()

    public static long[] surnameOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 4L
            };

    }   //  surnameOid ()

    public static long[] titleOid ()
    {
        return new long[]
            {
            2L, 5L, 4L, 12L
            };

    }   //  titleOid ()

    /**
     * Delegates to Asn1ObjectIdentifier.oidEquals, the same comparison that
     * AlgorithmIdentifier.oidsMatch uses, so attribute and algorithm identifiers are matched by
     * one rule.
     */
    public static boolean oidsEqual
        (
        long [] oid1,
        long [] oid2
        )
    {
        return Asn1ObjectIdentifier.oidEquals
            (
            oid1,
            oid2
            );
    }

}   //  X500Oids ()
