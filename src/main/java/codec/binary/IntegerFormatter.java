/*
 * Turns an int into text; HttpTransfer uses it for the status code in its error message.
 */
package codec.binary;

public class IntegerFormatter {
    public static String format(int number) {
        // Plain decimal digits with a leading minus for negatives, for example -42.
        return Integer.toString(number);
    }
}
