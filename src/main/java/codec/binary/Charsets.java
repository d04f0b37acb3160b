/*
 * All three getters return Utf8Converter.getInstance(), so every caller gets that same converter.
 */
package codec.binary;

/**
 * Gives the project's text encoder, Utf8Converter, under the names callers use.
 */
public class Charsets {

    public static Utf8Converter getInstance() {
        return Utf8Converter.getInstance();
    }

    public static Utf8Converter getUtf8() {
        return Utf8Converter.getInstance();
    }

    public static Utf8Converter getDefault() {
        return Utf8Converter.getInstance();
    }
}
