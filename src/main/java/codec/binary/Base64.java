package codec.binary;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class Base64 {
public static int parseInt(final String s, final int base) {
    return Integer.valueOf(s, base);
}

public static int charCode(final char value) {
    return (int) value;
}

private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
// Indexed by char code; only codes below 128 can be looked up, and characters outside the alphabet
// map to 0.
private static int[] DECODE_TABLE = new int[128];

static {
    for (int i = 0; i < ALPHABET.length; i++) {
        DECODE_TABLE[ALPHABET[i]] = i;
    }
}

public static byte[] decode(final String text) {
    // Output length is three bytes per four chars less padding, e.g. "QUJD" gives 3 bytes and
    // "QQ==" gives 1.
    int padding = text.endsWith("==") ? 2 : text.endsWith("=") ? 1 : 0;
    byte[] data = new byte[text.length() * 3 / 4 - padding];
    int mask = 0xff;

    for (int si = 0, di = 0; si < text.length(); si += 4) {
        int n0 = DECODE_TABLE[text.charAt(si)];
        int n1 = DECODE_TABLE[text.charAt(si + 1)];
        data[di++] = (byte) ((n0 << 2 | n1 >> 4) & mask);
        // Stops early on the last, padded group so no byte beyond the real data is written.
        if (di >= data.length) {
            return data;
        }

        int n2 = DECODE_TABLE[text.charAt(si + 2)];
        data[di++] = (byte) ((n1 << 4 | n2 >> 2) & mask);
        if (di >= data.length) {
            return data;
        }

        int n3 = DECODE_TABLE[text.charAt(si + 3)];
        data[di++] = (byte) ((n2 << 6 | n3) & mask);
    }
    return data;
}

public static String encode(final byte[] data) {
    int length = data.length;
    // Each group of up to three bytes becomes four chars, e.g. 4 bytes give 8 chars.
    char[] text = new char[(length + 2) / 3 * 4];

    int di = 0;
    int si = 0;
    while (si < length) {
        byte b0 = data[si++];
        byte b1 = (si < length ? data[si++] : (byte) 0);
        byte b2 = (si < length ? data[si++] : (byte) 0);
        int mask = 0x3f;
        text[di++] = ALPHABET[(b0 >> 2) & mask];
        // Masking with 0xff stops sign extension when a negative byte is shifted right.
        text[di++] = ALPHABET[((b0 << 4) | (((b1 & 0xff) >> 4))) & mask];
        text[di++] = ALPHABET[((b1 << 2) | (((b2 & 0xff) >> 6))) & mask];
        text[di++] = ALPHABET[b2 & mask];
    }

    switch (length % 3) {
        case 1:
            // Falls through on purpose: one leftover byte sets two '=' chars, two leftover bytes
            // set one.
            text[--di] = '=';
        case 2:
            text[--di] = '=';
    }
    return new String(text);
}

}
