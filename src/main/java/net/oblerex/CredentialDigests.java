package net.oblerex;

/**
 * longTermKey joins username, realm and password with colons and passes the text to
 * Base64Codec.md5; for example "user", "realm" and "pw" become "user:realm:pw". hashBytes encodes
 * a string through the shared Charsets instance.
 */
public abstract class CredentialDigests
{
    public static byte[] longTermKey(String username, String realm, String password)
    {
        return Base64Codec.md5(codec.binary.Messages.format("{0}:{1}:{2}", (Object) username, (Object) realm, (Object) password));
    }

    public static byte[] hashBytes(String s)
    {
        return codec.binary.Charsets.getInstance().encode(s);
    }
}
