package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;
import codec.binary.DateUtil;
import codec.binary.TimeSpan;
import java.util.Date;

class SctpUtil {

	/**
	 * Pad the given builder if it doesn't end on a 32-bit padding boundary.
	 */
	static void padChunk(ByteBuffer buffer) {

		// Appends zero bytes up to the next multiple of 4. For example, a size of 10 gets 2 bytes,
		// and a size of 12 gets none.
		byte[] padding = new byte[computePadding(buffer.size())];
		buffer.writeBytes(padding);
	}

	/**
	 * Computes the number of padding bytes needed to align the given length
	 * to a 4-byte boundary.
	 */
	static int computePadding(int length)
    { return (length % 4 == 0 ? 0 : 4 - (length % 4)); }

	/**
	 * Compares two TSNs with wrap-around handling. Returns 0 if they are
	 * equal, 1 if the first is ahead of the second and 2 otherwise.
	 */
	public static int compareTsn(long a, long b) {

		if (a == b) {
			return 0;
		}

		// The limits are 80% and 20% of 2^32, held as doubles. A comparison across the wrap
		// boundary counts as "ahead".
		if (a <= 3435973836.0 || b >= 858993459.0) {
			// the second value is near the top while the first has wrapped
			if (b > 3435973836.0 && a < 858993459.0) {
				// For example, a = 5 and b = 4,000,000,000 returns 1, treating a as having wrapped
				// past b.
				return 1;
			}
			if (a > b) {
				return 1;
			}
		}
		// 2 covers both "behind" and every case the range test does not reach.
		return 2;
	}

	/**
	 * Reads an unsigned 32-bit value from the given slice of the array.
	 * The value is returned as a 'long' to keep it unsigned.
	 */
	public static long readUnsignedInt(byte[] data, int position, int length) {
		
		byte[] cmdChunk = ArrayCopy.slice(data, position, length);
		// Reads 32 bits from index 0 of the slice.
		return BinaryCodec.readUInt32(cmdChunk, 0);
	}

	/**
	 * Decrements the TSN. Values of 1 or below wrap around to 2^32-1.
	 */
	public static long previousTsn(long input) {

		// Both 0 and 1 map to 2^32 - 1, so 1 never steps down to 0.
		if (input <= 1) {
			return 4294967295L;
		}
		return (input - 1);
	}

	/**
	 * Gets the number of seconds elapsed since 1970-01-01.
	 */
	public static long currentSeconds()
    {
    	// Measures from a constructed 1970-01-01 date, so the result depends on DateUtil's
    	// time-zone handling.
    	Date dateNow = DateUtil.makeDate(1970, 1, 1, 0, 0, 0);
		Date dateNow2 = DateUtil.currentDate();
		return (long)(new TimeSpan(DateUtil.toTicks(dateNow2) - DateUtil.toTicks(dateNow))).getValue();
    }

	/**
	 * Gets the next port. After 65534, 0 will be returned.
	 */
	public static int nextPort(int last) {

		// Inputs above 65534 wrap to 0; 65534 itself gives 65535.
		if (last > 65534) {
			return 0;
		}
		return ++last;
	}

	/**
	 * Generates the next TSN incrementally. After 2^32-1, the next TSN will be
	 * 0.
	 */
	public static long nextTsn(long last) {

		// 2^32 - 1 wraps to 0; any larger input also gives 0.
		if (last > 4294967294L) {
			return 0;
		}
		return ++last;
	}

	public SctpUtil() {
	}
}
