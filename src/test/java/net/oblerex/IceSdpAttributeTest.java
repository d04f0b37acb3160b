/*
 * Round-trips SDP attribute lines through SdpAttribute.parse and toString. The lines cover a
 * candidate with a related address, crypto lines with 16- and 32-byte keys, and a fingerprint line
 * from a freshly generated certificate. Keys and salts are zero except for one marked byte, so a
 * swapped or cut-short field fails the array comparison.
 */
package net.oblerex;

import static org.junit.Assert.*;

import org.junit.Test;

public class IceSdpAttributeTest
{
    @Test
    public void candidateAndCryptoLinesParseAndWriteBack()
    {
        String line = "a=candidate:1 2 udp 2130706431 192.168.1.5 5001 typ srflx raddr 10.0.0.2 rport 6001";
        CandidateAttribute candidate = (CandidateAttribute) SdpAttribute.parse(line);
        assertEquals(2, candidate.getComponent());
        assertEquals("192.168.1.5", candidate.getAddress());
        assertEquals(5001, candidate.getPort());
        assertEquals("srflx", candidate.getType());
        assertEquals(6001, candidate.getRelatedPort());
        // toString gives back the exact input text, field order and spacing included.
        assertEquals(line, candidate.toString());

        byte[] key = new byte[16], salt = new byte[14];
        key[0] = 7; salt[13] = 9;
        String crypto = new CryptoAttribute(1, "AES_CM_128_HMAC_SHA1_80").setKeyAndSalt(key, salt).toString();
        CryptoAttribute parsed = (CryptoAttribute) SdpAttribute.parse(crypto);
        assertArrayEquals(key, parsed.getKey());
        assertArrayEquals(salt, parsed.getSalt());
        assertEquals("AES_CM_128_HMAC_SHA1_80", parsed.getCryptoSuite());
        // Converting the mode to a suite name and back must give the same mode.
        assertEquals(EncryptionMode.Aes128Weak, CryptoSuiteNames.toEncryptionMode(CryptoSuiteNames.toSuiteName(EncryptionMode.Aes128Weak)));
    }

    @Test
    public void fingerprintLineCarriesTheCertificateHash()
    {
        CryptoContext context = CryptoContext.generate();
        String fingerprint = context.getCertificateDetails().getFingerprint();
        // 32 colon-separated uppercase hex pairs, that is 32 bytes, the SHA-256 length.
        assertTrue(fingerprint, fingerprint.matches("([0-9A-F]{2}:){31}[0-9A-F]{2}"));
        IceCredentialsAttribute attribute = (IceCredentialsAttribute) SdpAttribute.parse(new IceCredentialsAttribute("sha-256", fingerprint).toString());
        // The parsed attribute returns the hash name from getPassword and the fingerprint from
        // getUfrag.
        assertEquals("sha-256", attribute.getPassword());
        assertEquals(fingerprint, attribute.getUfrag());
    }

    @Test
    public void aes256CryptoLineKeepsTheWholeKey()
    {
        byte[] key = new byte[32], salt = new byte[14];
        // The last key byte is set, so a key cut to 16 bytes would not compare equal.
        key[31] = 7; salt[0] = 9;
        CryptoAttribute parsed = (CryptoAttribute) SdpAttribute.parse(new CryptoAttribute(1, "AES_256_CM_HMAC_SHA1_80").setKeyAndSalt(key, salt).toString());
        assertArrayEquals(key, parsed.getKey());
        assertArrayEquals(salt, parsed.getSalt());
    }
}
