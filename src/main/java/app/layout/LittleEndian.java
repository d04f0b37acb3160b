/*
 * Reads and writes 16-bit shorts and 32-bit floats in little-endian order at a given offset in a
 * byte array, lowest byte first; the caller must leave room for 2 or 4 bytes past the offset.
 */
package app.layout;

public class LittleEndian {
	public static short readShort(byte[] data, int offset) {
		return ((short)(((short) ((short)(data[offset+0]&0xFF) << 0) ) | ((short)(data[offset+1]&0xFF) << 8) ));
    }

    public static void writeShort(short value, byte[] data, int offset) {
		data[offset+0] = (byte) ((value>>0)&0xFF);
		data[offset+1] = (byte) ((value>>8)&0xFF);
    }

	public static float readFloat(byte[] data, int offset) {
		// Each byte is masked with 0xFF before shifting so a negative byte cannot sign-extend into
		// higher bits; bytes 00 00 80 3F give bits 0x3F800000, which is 1.0f.
		return Float.intBitsToFloat((int)((int)(data[offset+0]&0xFF) << 0) | ((int)(data[offset+1]&0xFF) << 8) | ((int)(data[offset+2]&0xFF) << 16) | ((int)(data[offset+3]&0xFF) << 24));
    }

    public static void writeFloat(float value, byte[] data, int offset) {
		int bits = Float.floatToIntBits(value);
		data[offset+0] = (byte) ((bits>>0)&0xFF);
		data[offset+1] = (byte) ((bits>>8)&0xFF);
		data[offset+2] = (byte) ((bits>>16)&0xFF);
		data[offset+3] = (byte) ((bits>>24)&0xFF);
    }
}
