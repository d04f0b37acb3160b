/*
 * Wraps an ICE password as the ice-pwd SDP attribute, whose value is the password text itself, and
 * generates random 22-character passwords.
 */
package net.oblerex;

/**
 * The ICE password (a=ice-pwd).
 */
public class PasswordAttribute extends SdpAttribute
{
    private String value;

    public PasswordAttribute(String value)
    {
        this.value = value;
        setAttributeName("ice-pwd");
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
     * A random password of 22 ICE characters (RFC 8839, section 5.4) for the given username
     * fragment.
     */
    public static String generate(String ufrag)
    {
        // Draws the 22 characters from the same ICE character generator that UfragAttribute uses.
        return UfragAttribute.randomIceChars(22);
    }
}
