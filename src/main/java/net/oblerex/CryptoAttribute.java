/*
 * Holds one SDP crypto attribute and converts it to and from its text form. fromString splits the
 * value on spaces into tag, suite and key parameter. It then decodes the base64 part before any
 * '|' and cuts it into key and salt using the suite's key size. attributeValue joins key and salt
 * again and writes tag, suite and the re-encoded inline value.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Base64;
import codec.binary.IntegerFormatter;

/**
 * An SDES key line (a=crypto:tag suite inline:key-and-salt), RFC 4568. The inline value is the
 * master key followed by the master salt, in base64.
 */
public class CryptoAttribute extends SdpAttribute
{
    private int tag;
    private String cryptoSuite;
    private byte[] key;
    private byte[] salt;

    public CryptoAttribute(int tag, String cryptoSuite)
    {
        this.tag = tag;
        this.cryptoSuite = cryptoSuite;
        // Key and salt stay null until setKeyAndSalt, and attributeValue needs both.
        setAttributeName("crypto");
    }

    /**
     * Parses the value after "crypto:". The key is the first 16, 24 or 32 bytes of the inline
     * value, by the key size of the suite, and the salt the rest.
     */
    public static CryptoAttribute fromString(String value)
    {
        String[] parts = value.trim().split(" +");
        CryptoAttribute attribute = new CryptoAttribute(Integer.parseInt(parts[0]), parts[1]);
        // Takes everything after the first ':', e.g. the base64 from "inline:..."; with no colon
        // indexOf gives -1 and the whole parameter is used.
        String inline = parts[2].substring(parts[2].indexOf(':') + 1);
        int lifetime = inline.indexOf('|');
        // Anything after the first '|' is dropped and not kept on the attribute.
        byte[] keyAndSalt = Base64.decode(lifetime < 0 ? inline : inline.substring(0, lifetime));
        int keyLength = keyLength(parts[1]);
        // E.g. AES_CM_128_HMAC_SHA1_80 with a 30-byte inline value gives a 16-byte key and a
        // 14-byte salt.
        return attribute.setKeyAndSalt(ArrayCopy.subArray(keyAndSalt, 0, keyLength), ArrayCopy.subArray(keyAndSalt, keyLength, keyAndSalt.length - keyLength));
    }

    /**
     * Matches by substring, so any suite without AES_256 or AES_192 in its name, NULL suites
     * included, gets 16.
     */
    private static int keyLength(String cryptoSuite)
    {
        if (cryptoSuite.contains("AES_256"))
            return 32;
        if (cryptoSuite.contains("AES_192"))
            return 24;
        return 16;
    }

    public CryptoAttribute setKeyAndSalt(byte[] key, byte[] salt)
    {
        this.key = key;
        this.salt = salt;
        return this;
    }

    public int getTag() { return tag; }
    public String getCryptoSuite() { return cryptoSuite; }
    public byte[] getKey() { return key; }
    public byte[] getSalt() { return salt; }

    @Override
    String attributeValue()
    {
        byte[] keyAndSalt = new byte[key.length + salt.length];
        System.arraycopy(key, 0, keyAndSalt, 0, key.length);
        System.arraycopy(salt, 0, keyAndSalt, key.length, salt.length);
        // Written values carry no '|' part, so a value parsed with one comes back shorter.
        return IntegerFormatter.format(tag) + " " + cryptoSuite + " inline:" + Base64.encode(keyAndSalt);
    }

    public void setTag(int value) { tag = value; }
}
