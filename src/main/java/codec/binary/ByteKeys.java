/*
 * Turns a byte into the decimal text of its unsigned value, masking with 0xFF so that negative
 * bytes map to 128 through 255.
 */
package codec.binary;

/**
 * Formats a byte as the decimal text of its unsigned value: the key under which values per
 * payload type are stored.
 */
public class ByteKeys {
public static String format(final byte value) {
    // (byte) -56 becomes 200, and so the key "200".
    return IntegerFormatter.format(value & 0xFF);
}

public static String of(final byte value) {
    return format(value);
}

/**
 * A null Byte fails on unboxing with NullPointerException.
 */
public static String of(final Byte value) {
    return format(value.byteValue());
}

public static String key(final byte value) {
    return format(value);
}

}
