package codec.binary;

/**
 * Converts a Double to text; a null value throws.
 */
public class DoubleFormatter {
public static String toText(final Double value) {
    return value.toString();
}

}
