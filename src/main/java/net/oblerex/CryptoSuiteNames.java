/*
 * Maps each EncryptionMode to its fixed SDES suite string and back. The reverse lookup walks every
 * mode and compares against toSuiteName. The two directions therefore always agree on the four
 * named modes.
 */
package net.oblerex;

import codec.binary.Asn1Cast;

/**
 * The SDES crypto-suite names (RFC 4568) of the SRTP protection modes.
 */
public abstract class CryptoSuiteNames
{
    public static String getDefaultSuite()
    {
        return "AES_CM_128_HMAC_SHA1_80";
    }

    public static String getAes128WeakSuite()
    {
        return "AES_CM_128_HMAC_SHA1_32";
    }

    public static String getNullStrongSuite()
    {
        return "NULL_HMAC_SHA1_80";
    }

    public static String getNullWeakSuite()
    {
        return "NULL_HMAC_SHA1_32";
    }

    /**
     * The suite name of a mode; null for EncryptionMode.Null, which has none.
     */
    public static String toSuiteName(EncryptionMode mode)
    {
        switch (mode)
        {
            case Default: return getDefaultSuite();
            case Aes128Weak: return getAes128WeakSuite();
            case NullStrong: return getNullStrongSuite();
            case NullWeak: return getNullWeakSuite();
            // Reached for EncryptionMode.Null and any mode without a case here.
            default: return null;
        }
    }

    /**
     * The mode of a suite name; EncryptionMode.Null for a name that is none of the four.
     */
    public static EncryptionMode toEncryptionMode(String suiteName)
    {
        for (EncryptionMode mode : EncryptionMode.values())
        {
            // The four names are distinct, so at most one named mode matches, e.g.
            // "NULL_HMAC_SHA1_32" always yields NullWeak.
            if (Asn1Cast.equalsNullSafe(suiteName, toSuiteName(mode)))
            {
                return mode;
            }
        }
        // Unknown names, e.g. an AES_256 suite, fall back to Null; a null name also ends up with
        // Null, through the loop or here.
        return EncryptionMode.Null;
    }
}
