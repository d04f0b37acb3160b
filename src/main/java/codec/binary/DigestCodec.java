package codec.binary;

import java.security.MessageDigest;
import java.util.regex.Pattern;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class DigestCodec {
// Returns null instead of throwing if hashing fails.
public static byte[] sha1(final String text) {
    try {
        MessageDigest hasher = MessageDigest.getInstance("SHA-1");
        hasher.reset();
        hasher.update(Charsets.getInstance().encode(text));
        return hasher.digest();
    } catch (Exception ex) {
        return null;
    }
}

public static String toBase64(final byte[] data) {
    return data == null ? null : Base64.encode(data);
}

// Accepts only full four-char groups with correct padding, so decode never reads past the end.
private static Pattern BASE64_PATTERN = Pattern.compile("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

public static byte[] fromBase64(final String text) {
    if (text == null) {
        return null;
    }
    // Text that fails the pattern gives null, not an exception.
    if (!BASE64_PATTERN.matcher(text).matches()) {
        return null;
    }
    return Base64.decode(text);
}

public static Boolean tryEncode(final byte[] data, final DecodeCallback callback) {
    try {
        String base64 = toBase64(data);
        if (base64 == null) {
            // A null input is reported as false, and the callback is not called.
            return false;
        }
        callback.accept(base64);
        return true;
    } catch (Exception ex) {
        // If the callback itself throws, it is called again with null.
        callback.accept(null);
        return false;
    }
}

public static Boolean tryDecode(final String base64, final DecodeCallback callback) {
    try {
        byte[] data = fromBase64(base64);
        if (data == null) {
            return false;
        }
        callback.accept(data);
        return true;
    } catch (Exception ex) {
        callback.accept(null);
        return false;
    }
}

}
