/*
 * Converts between strings and UTF-8 bytes, falling back to the platform default charset if UTF-8
 * were unsupported. encode and decodeRange return null for null input, and getBytes and getString
 * are aliases for them.
 */
package codec.binary;

import java.io.UnsupportedEncodingException;

public class Utf8Converter {

    public static Utf8Converter getInstance() {
        return new Utf8Converter();
    }

    public String decode(byte[] bytes) {
        return decodeRange(bytes, 0, bytes.length);
    }

    public String decodeRange(byte[] bytes, int offset, int count) {
        if (bytes == null) return null;
        try {
            // offset and count must lie within the array, or the String constructor throws
            // IndexOutOfBoundsException.
            return new String(bytes, offset, count, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, offset, count);
        }
    }

    public byte[] encode(String text) {
        if (text == null) return null;
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    public byte[] getBytes(String text) {
        return encode(text);
    }

    public String getString(byte[] bytes, int offset, int count) {
        return decodeRange(bytes, offset, count);
    }

    public int utf8Length(String text) {
        byte[] bytes = encode(text);
        // Counts encoded bytes, not chars: "é" is 1 char but 2 bytes.
        return bytes.length;
    }
}
