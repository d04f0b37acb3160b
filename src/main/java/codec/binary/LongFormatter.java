/*
 * Turns a long into its decimal text, with a leading minus sign when the value is negative.
 */
package codec.binary;

public class LongFormatter {
    public static String format(long number) {
        return Long.toString(number);
    }
}
