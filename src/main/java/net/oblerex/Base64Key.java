/*
 * Holds one encoded key string, required to be non-null when the object is built, and describe()
 * renders it after the prefix "base64:".
 */
package net.oblerex;

public class Base64Key extends Bandwidth
{
    private String encodedKey;

    public String getEncodedKey() {
        return encodedKey;
    }

    @Override
    String describe() {
        StringBuilder sb = new StringBuilder();

        codec.binary.JsonAppender.append(sb, "base64:");
        codec.binary.JsonAppender.append(sb, getEncodedKey());
        return sb.toString();
    }

    /**
     * @param encodedEncryptionKey The base64-encoded encryption key.
     */
    public Base64Key(String encodedEncryptionKey)
    {
        super();

        // Only the constructor calls the private setter, so after this check getEncodedKey never
        // returns null.
        if (encodedEncryptionKey == null) {
            throw throwUnchecked(new Exception("encodedEncryptionKey cannot be null."));
        }

        setEncodedKey(encodedEncryptionKey);
    }

    private void setEncodedKey(String value) {
        this.encodedKey = value;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the Exception is thrown as is without a throws
        // clause. The method never returns; its return type only lets callers write throw in front
        // of the call.
        throw (T) thrown;
    }
}
