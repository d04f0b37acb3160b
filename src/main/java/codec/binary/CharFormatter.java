package codec.binary;

/**
 * Converts a Character to text; a null value throws.
 */
public class CharFormatter {
public static String toText(final Character value) {
    return value.toString();
}

}
