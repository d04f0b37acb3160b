/*
 * Writes unsigned integers of two, four or six bytes into a caller's array, all through one shift
 * loop.
 */
package codec.binary;

/**
 * Writes unsigned numbers into a byte array at an offset, big-endian unless littleEndian is set.
 */
public class BinaryWriter {

    private static void write(long value, int size, boolean littleEndian, byte[] buffer, int offset) {
        for (int i = 0; i < size; i++) {
            // Big-endian puts the highest byte first: 0x1234 as two bytes gives 0x12 then 0x34,
            // and little-endian gives 0x34 then 0x12.
            int shift = littleEndian ? 8 * i : 8 * (size - 1 - i);
            // The cast keeps only the low eight bits, so bits above the chosen size are dropped.
            // The caller must leave size bytes free from offset, or the array store throws.
            buffer[offset + i] = (byte) (value >>> shift);
        }
    }

    /** Two bytes. */
    public static void writeNumber(int value, boolean littleEndian, byte[] buffer, int offset) {
        write(value, 2, littleEndian, buffer, offset);
    }

    public static void writeLong32(long value, boolean littleEndian, byte[] buffer, int offset) {
        write(value, 4, littleEndian, buffer, offset);
    }

    public static void writeLong48(long value, boolean littleEndian, byte[] buffer, int offset) {
        write(value, 6, littleEndian, buffer, offset);
    }
}
