/*
 * Formats a Float with its toString, e.g. 1.5f gives "1.5".
 */
package codec.binary;

public class FloatFormatter {
    public static String format(Float number) {
        return number.toString();
    }
}
