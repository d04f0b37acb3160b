/*
 * Wraps a username fragment as the ice-ufrag SDP attribute, whose value is written out exactly as
 * given. It also makes random fragments, drawing from a 64-character set of upper- and lower-case
 * letters, digits, '+' and '/'.
 */
package net.oblerex;

import codec.binary.SharedRandom;

/**
 * The ICE username fragment (a=ice-ufrag).
 */
public class UfragAttribute extends SdpAttribute
{
    private static final String ICE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private String value;

    public UfragAttribute(String value)
    {
        this.value = value;
        setAttributeName("ice-ufrag");
    }

    public String getValue()
    {
        return value;
    }

    @Override
    String attributeValue()
    {
        return value;
    }

    /**
     * A random fragment of 4 ICE characters (RFC 8839, section 5.4).
     */
    public static String generate()
    {
        return randomIceChars(4);
    }

    static String randomIceChars(int count)
    {
        StringBuilder builder = new StringBuilder();
        // Each character is one independent draw from ICE_CHARS: a count of 4 gives 4 characters,
        // and a count of 0 gives an empty string.
        for (int i = 0; i < count; i++)
        {
            builder.append(ICE_CHARS.charAt(SharedRandom.nextIntRange(0, ICE_CHARS.length())));
        }
        return builder.toString();
    }
}
