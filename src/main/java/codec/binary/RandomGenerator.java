/*
 * Wraps one default-seeded java.util.Random for ints, doubles, bytes and strings of lowercase
 * letters and digits.
 */
package codec.binary;

import java.util.Random;

public class RandomGenerator {
    private Random r = new Random();

    public int nextInt() {
        return r.nextInt();
    }

    public int nextIntBelow(int exclEnd) {
        // exclEnd must be positive, or Random.nextInt throws IllegalArgumentException.
        return r.nextInt(exclEnd);
    }

    public int nextIntInRange(int inclStart, int exclEnd) {
        // Example: (5, 10) draws 0 to 4 and adds 5, giving 5 to 9.
        return inclStart + nextIntBelow(exclEnd - inclStart);
    }

    public void nextBytes(byte[] buffer) {
        byte[] b = new byte[buffer.length];
        r.nextBytes(b);
        for (int i = 0; i < b.length; i++) buffer[i] = b[i];
    }

    public double nextDouble() {
        return r.nextDouble();
    }

    public String nextString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 36 in chars.
            sb.append(chars.charAt(nextIntBelow(chars.length())));
        }
        return sb.toString();
    }
}
