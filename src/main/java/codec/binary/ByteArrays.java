/*
 * Static helpers that return an array's length for Object arrays and each primitive array type,
 * and the getLength variants forward to length. A null argument throws NullPointerException,
 * because each method reads value.length directly.
 */
package codec.binary;

/**
 * Provides access to array lengths.
 */
public class ByteArrays {
    

	public static int length(Object[] value) {
		return value.length;
	}
	
	public static int length(byte[] value) {
		return value.length;
	}
	
	public static int getLength(byte[] value) {
		return length(value);
	}
	
	public static int length(boolean[] value) {
		return value.length;
	}
	
	public static int length(char[] value) {
		return value.length;
	}
	
	public static int length(short[] value) {
		return value.length;
	}
	
	public static int length(int[] value) {
		return value.length;
	}
	
	public static int length(long[] value) {
		return value.length;
	}
	
	public static int length(float[] value) {
		return value.length;
	}
	
	public static int length(double[] value) {
		return value.length;
	}
	
	


	public static int getLength(Object[] value) {
		return length(value);
	}
}
