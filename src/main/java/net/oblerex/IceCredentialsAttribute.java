/*
 * SDP fingerprint attribute that splits its text value at the first space and joins the two parts
 * back with one space.
 */
package net.oblerex;

/**
 * The DTLS certificate fingerprint (a=fingerprint:hash-function fingerprint), RFC 8122. The
 * stream keeps the hash function as its remote password and the fingerprint as its remote
 * username fragment, hence the accessor names.
 */
public class IceCredentialsAttribute extends SdpAttribute
{
    private String password;
    private String ufrag;

    public IceCredentialsAttribute(String password, String ufrag)
    {
        this.password = password;
        this.ufrag = ufrag;
        setAttributeName("fingerprint");
    }

    public static IceCredentialsAttribute fromString(String value)
    {
        // With no space, index is -1 and substring throws StringIndexOutOfBoundsException. For
        // example, sha-256 AB:CD gives sha-256 and AB:CD; only the second part is trimmed.
        int index = value.indexOf(' ');
        return new IceCredentialsAttribute(value.substring(0, index), value.substring(index + 1).trim());
    }

    /**
     * The hash function.
     */
    public String getPassword() { return password; }

    /**
     * The fingerprint.
     */
    public String getUfrag() { return ufrag; }

    @Override
    String attributeValue()
    {
        return password + " " + ufrag;
    }
}
