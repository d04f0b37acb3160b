/*
 * All the work is done in decode and encode. Every other method fixes the width and passes
 * through, grouped under the names each caller uses, so width and byte-order handling change in
 * one place. decode builds the value one byte at a time by shifting left; encode takes the low
 * byte first by shifting right.
 */
package codec.binary;

/**
 * Converts unsigned integers of 2 to 8 bytes to and from bytes. Every decoder reads exactly the
 * width its name gives, starting at offset, and every encoder returns exactly that many bytes.
 * The flag is littleEndian: false is network (big-endian) order, as ArrayCopy and BinaryCodec use,
 * true is little-endian, as BinaryIo uses. Widths below 8 decode zero-extended, so they are
 * never negative.
 */
public class NumberCodec {

    /**
     * offset + size must not pass the array's end, or the read throws. A size of 0 gives 0, and at
     * size 8 a set high bit in the top byte makes the result negative.
     */
    public static long decode(byte[] data, int offset, int size, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            // & 0xFF keeps a byte such as 0x80 from sign-extending to -128 and filling the higher
            // bits. Big-endian reads from offset upward, little-endian from offset + size - 1
            // downward: bytes 12 34 give 0x1234 (4660) big-endian and 0x3412 (13330)
            // little-endian.
            int b = data[offset + (littleEndian ? size - 1 - i : i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    public static byte[] encode(long value, int size, boolean littleEndian) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i takes bits 8i to 8i+7, so 0x1234 at size 2 big-endian puts 0x34 at index 1
            // and 0x12 at index 0. Bits above 8*size are dropped, so 0x10000 in two bytes is 00
            // 00, and -1 gives all FF bytes.
            data[littleEndian ? i : size - 1 - i] = (byte)(value >>> (8 * i));
        }
        return data;
    }

    // BinaryCodec names.
    public static int decodeUInt16(byte[] data, int offset, boolean littleEndian) { return (int)decode(data, offset, 2, littleEndian); }
    /**
     * 16 and 24 bits fit in an int with room to spare, so the cast leaves these results
     * non-negative.
     */
    public static int decodeUInt24(byte[] data, int offset, boolean littleEndian) { return (int)decode(data, offset, 3, littleEndian); }
    /**
     * Widths of 32 bits and more return long, so bytes FF FF FF FF give 4294967295.
     */
    public static long decodeUInt32(byte[] data, int offset, boolean littleEndian) { return decode(data, offset, 4, littleEndian); }
    public static long decodeUInt40(byte[] data, int offset, boolean littleEndian) { return decode(data, offset, 5, littleEndian); }
    public static long decodeUInt48(byte[] data, int offset, boolean littleEndian) { return decode(data, offset, 6, littleEndian); }
    public static long decodeUInt56(byte[] data, int offset, boolean littleEndian) { return decode(data, offset, 7, littleEndian); }
    /**
     * Width 8 fills the whole long, so a top bit of 1 yields a negative value.
     */
    public static long decodeUInt64(byte[] data, int offset, boolean littleEndian) { return decode(data, offset, 8, littleEndian); }
    /**
     * An int above 65535 loses its upper bits, and a negative int is written as its
     * two's-complement low bytes.
     */
    public static byte[] encodeUInt16(int value, boolean littleEndian) { return encode(value, 2, littleEndian); }
    public static byte[] encodeUInt24(int value, boolean littleEndian) { return encode(value, 3, littleEndian); }
    public static byte[] encodeUInt32(long value, boolean littleEndian) { return encode(value, 4, littleEndian); }
    public static byte[] encodeUInt40(long value, boolean littleEndian) { return encode(value, 5, littleEndian); }
    public static byte[] encodeUInt48(long value, boolean littleEndian) { return encode(value, 6, littleEndian); }
    public static byte[] encodeUInt56(long value, boolean littleEndian) { return encode(value, 7, littleEndian); }
    public static byte[] encodeUInt64(long value, boolean littleEndian) { return encode(value, 8, littleEndian); }

    // BinaryIo names.
    public static int decodeShort(byte[] data, int offset, boolean littleEndian) { return decodeUInt16(data, offset, littleEndian); }
    public static int decodeMedium(byte[] data, int offset, boolean littleEndian) { return decodeUInt24(data, offset, littleEndian); }
    public static long decodeUInt(byte[] data, int offset, boolean littleEndian) { return decodeUInt32(data, offset, littleEndian); }
    public static long decodeLong(byte[] data, int offset, boolean littleEndian) { return decodeUInt64(data, offset, littleEndian); }
    public static byte[] encodeShort(int value, boolean littleEndian) { return encodeUInt16(value, littleEndian); }
    public static byte[] encodeMedium(int value, boolean littleEndian) { return encodeUInt24(value, littleEndian); }
    public static byte[] encodeUInt(long value, boolean littleEndian) { return encodeUInt32(value, littleEndian); }
    public static byte[] encodeLong(long value, boolean littleEndian) { return encodeUInt64(value, littleEndian); }

    // BinaryReader names.
    public static int toInt16(byte[] data, int offset, boolean littleEndian) { return decodeUInt16(data, offset, littleEndian); }
    public static int toInt24(byte[] data, int offset, boolean littleEndian) { return decodeUInt24(data, offset, littleEndian); }
    public static long toInt32(byte[] data, int offset, boolean littleEndian) { return decodeUInt32(data, offset, littleEndian); }
    public static long toInt40(byte[] data, int offset, boolean littleEndian) { return decodeUInt40(data, offset, littleEndian); }
    public static long toInt48(byte[] data, int offset, boolean littleEndian) { return decodeUInt48(data, offset, littleEndian); }
    public static long toInt56(byte[] data, int offset, boolean littleEndian) { return decodeUInt56(data, offset, littleEndian); }
    public static long toInt64(byte[] data, int offset, boolean littleEndian) { return decodeUInt64(data, offset, littleEndian); }
    public static byte[] fromInt16(int value, boolean littleEndian) { return encodeUInt16(value, littleEndian); }
    public static byte[] fromInt24(int value, boolean littleEndian) { return encodeUInt24(value, littleEndian); }
    public static byte[] fromInt32(long value, boolean littleEndian) { return encodeUInt32(value, littleEndian); }
    public static byte[] fromInt40(long value, boolean littleEndian) { return encodeUInt40(value, littleEndian); }
    public static byte[] fromInt48(long value, boolean littleEndian) { return encodeUInt48(value, littleEndian); }
    public static byte[] fromInt56(long value, boolean littleEndian) { return encodeUInt56(value, littleEndian); }
    public static byte[] fromInt64(long value, boolean littleEndian) { return encodeUInt64(value, littleEndian); }

    // ArrayCopy names.
    public static int readInt(byte[] data, int offset, boolean littleEndian) { return (int)decodeUInt32(data, offset, littleEndian); }
    public static long readLong(byte[] data, int offset, boolean littleEndian) { return decodeUInt64(data, offset, littleEndian); }
    /**
     * Returns the same bits as readLong, so a value above Long.MAX_VALUE comes out negative.
     */
    public static long readUnsignedLong(byte[] data, int offset, boolean littleEndian) { return decodeUInt64(data, offset, littleEndian); }
    /**
     * The short widens to int with sign extension, but only its low 16 bits are written, so
     * (short)-1 gives FF FF.
     */
    public static byte[] toBytes(short value, boolean littleEndian) { return encodeUInt16(value, littleEndian); }
    /**
     * An int is written as 4 bytes; a long is written as 8 bytes by both toBytes(long) and
     * toWideBytes.
     */
    public static byte[] toBytes(int value, boolean littleEndian) { return encodeUInt32(value, littleEndian); }
    public static byte[] toBytes(long value, boolean littleEndian) { return encodeUInt64(value, littleEndian); }
    public static byte[] toWideBytes(long value, boolean littleEndian) { return encodeUInt64(value, littleEndian); }
}
