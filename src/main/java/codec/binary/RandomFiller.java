/*
 * Fills buf from the given Random by generating a same-sized array and copying it in.
 */
package codec.binary;

import java.util.Random;

public class RandomFiller {
    public static void fillRandom(Random rand, byte[] buf) {
        byte[] data = new byte[buf.length];
        rand.nextBytes(data);
        for(int i = 0; i < buf.length; i++) buf[i] = data[i];
    }
}
