/*
 * Static byte and number helpers: unsigned widening of bytes, shifts cast back to the operand
 * type, equality and region checks, copying and slicing, and hex and binary string conversion.
 * Integer encoding and decoding are handed to NumberCodec with false as its last argument. Several
 * methods are alternate names that forward to the same call.
 */
package codec.binary;

import java.util.Arrays;

/**
 * Provides extension methods to support access to byte arrays.
 */
public class ArrayCopy {


    /**
     * Always reports false; no other method in this class reads it.
     */
    public static boolean disabled() {
        return false;
    }


    public static byte toByte(int value) {
        return (byte)value;
    }


    /**
     * Adds 256 to a negative byte so the result lies in 0..255; the byte -1 becomes 255 and -128
     * becomes 128.
     */
    public static int toUnsignedInt(byte value) {
        int above = value;
        if (above < 0) {
            above += 256;
        }
        return above;
    }


    /**
     * The long form of toUnsignedInt, with the same 0..255 range.
     */
    public static long toUnsignedLong(byte value) {
        long above = value;
        if (above < 0L) {
            above += 256L;
        }
        return above;
    }


    /**
     * The shift runs on the sign-extended int and is cast back, so bits moved past the byte's
     * width are lost; shiftLeft((byte)0x40, 1) gives -128.
     */
    public static byte shiftLeft(byte value, int position) {
        return (byte)(value << position);
    }


    public static short shiftLeft(short value, int position) {
        return (short)(value << position);
    }


    public static int shiftLeft(int value, int position) {
        return value << position;
    }


    public static long shiftLeft(long value, int position) {
        return value << position;
    }


    /**
     * The byte is sign-extended to int before >>>, so a negative input keeps its high bits after
     * the cast: -16 is 0xFFFFFFF0, shifted by 2 gives 0x3FFFFFFC, whose low byte is -4, not 60.
     */
    public static byte shiftRightUnsigned(byte value, int position) {
        return (byte)(value >>> position);
    }


    /**
     * The same sign extension applies here, so a negative short does not gain zero high bits after
     * the cast.
     */
    public static short shiftRightUnsigned(short value, int position) {
        return (short)(value >>> position);
    }


    public static int shiftRightUnsigned(int value, int position) {
        return value >>> position;
    }


    public static long shiftRightUnsigned(long value, int position) {
        return value >>> position;
    }


    /**
     * Two nulls count as equal and a single null as unequal; otherwise the lengths must match, and
     * the first differing byte ends the scan.
     */
    public static boolean contentEquals(byte[] l, byte[] r) {

        if (l == null && r == null) {
            return true;
        }

        if (l == null || r == null) {
            return false;
        }

        if (l.length != r.length) {
            return false;
        }

        for (int i = 0; i < l.length; i++) {
            if (l[i] != r[i]) {
                return false;
            }
        }

        return true;
    }
	
	
    /**
     * Compares rCount bytes from lPos in l and from rPos in r. An array too short for its range
     * gives false instead of an exception: l of length 5 with lPos 3 and rCount 3 fails because 5
     * < 6.
     */
    public static boolean regionEquals(byte[] l, int lPos, byte[] r, int rPos, int rCount) {
    	
        if (l == null && r == null) {
            return true;
        }

        if (l == null || r == null) {
            return false;
        }

        if (l.length < lPos + rCount) {
            return false;
        }
        
        if (r.length < rPos + rCount) {
            return false;
        }

        for (int i = 0; i < rCount; i++) {
            if (l[lPos + i] != r[rPos + i]) {
                return false;
            }
        }

        return true;
    }


    /**
     * A length mismatch still returns at once; after that the loop never stops at a mismatch and
     * visits all bytes, so the time spent does not depend on where the arrays differ.
     */
    public static boolean contentEqualsConstantTime(byte[] l, byte[] r) {

        if (l == null && r == null) {
            return true;
        }

        if (l == null || r == null) {
            return false;
        }

        if (l.length != r.length) {
            return false;
        }

        boolean value = true;
        for (int i = 0; i < l.length; i++) {
            if (l[i] != r[i]) {
                value = false;
            }
        }

        return value;
    }
	
	
    /**
     * Runs the same null and range checks as regionEquals, then compares all rCount bytes without
     * stopping at the first difference.
     */
    public static boolean regionEqualsConstantTime(byte[] l, int lPos, byte[] r, int rPos, int rCount) {
    	
        if (l == null && r == null) {
            return true;
        }

        if (l == null || r == null) {
            return false;
        }

        if (l.length < lPos + rCount) {
            return false;
        }
        
        if (r.length < rPos + rCount) {
            return false;
        }

        boolean value = true;
        for (int i = 0; i < rCount; i++) {
            if (l[lPos + i] != r[rPos + i]) {
                value = false;
            }
        }

        return value;
    }


    /**
     * Copies from index to the end: on a 5-byte array, copyFrom(a, 2) yields a[2], a[3] and a[4].
     */
    public static byte[] copyFrom(byte[] source, int index)
    {
        return ArrayCopy.copyOfRange(source, index, source.length - index);
    }


    /**
     * The third argument is a count, not an end index as in Arrays.copyOfRange; a range that runs
     * past the end of source throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] copyOfRange(byte[] source, int index, int length)
    {
        byte[] tmp = new byte[length];

        for (int i = 0; i < length; i++) {
            tmp[i] = source[index + i];
        }

        return tmp;
    }


    // Other names callers use for copyOfRange.
    public static byte[] copyRange(byte[] source, int index, int length) { return copyOfRange(source, index, length); }
    public static byte[] slice(byte[] source, int index, int length) { return copyOfRange(source, index, length); }
    public static byte[] subArray(byte[] source, int index, int length) { return copyOfRange(source, index, length); }


    /**
     * Swaps pairs from both ends in place; for an odd length the middle byte stays put, and a
     * 4-byte array takes two swaps.
     */
    public static void reverse(byte[] value) {
        for (int i = 0; i < value.length / 2; i++) {
            byte temp = value[value.length - i - 1];
            value[value.length - i - 1] = value[i];
            value[i] = temp;
        }
    }
	
	
    public static void copy(byte[] src, int srcOffset, byte[] dest, int destOffset, int length)
    {
		System.arraycopy(src, srcOffset, dest, destOffset, length);
    }
    
    
    public static void copy(float[] src, int srcOffset, float[] dest, int destOffset, int length)
    {
		System.arraycopy(src, srcOffset, dest, destOffset, length);
    }
    
    
    /**
     * length counts bytes from offset, and val keeps only its low 8 bits, so 256 fills with zero.
     */
    public static void fill(byte[] a, int offset, int length, int val)
    {
    	Arrays.fill(a, offset, offset + length, (byte)val);
    }
    
    
	public static String toHex(byte[] bytes) {
		return toHex(bytes, 0, bytes.length);
	}
    
    
	/**
	 * Masking with 0xFF makes each byte non-negative, and a one-digit result gets a leading zero,
	 * so every byte gives exactly two lowercase hex digits; 0x0A becomes 0a.
	 */
	public static String toHex(byte[] bytes, int offset, int length) {
	
	    StringBuilder s = new StringBuilder();
	    
	    for (int i = offset; i < offset + length; i++) {
	        String hexString = Integer.toHexString(0xFF & bytes[i]);
	        if (hexString.length() == 1) {
	            s.append('0');
	        }
	        s.append(hexString);
	    }
	    
	    return s.toString();
	}
	
    
	/**
	 * Reads pairs of hex digits, high nibble first. An odd-length string throws
	 * StringIndexOutOfBoundsException when the last digit has no partner. For a non-hex character
	 * Character.digit returns -1, and that value is added into the byte unchecked.
	 */
	public static byte[] fromHex(String value) {
	
	  int L = value.length();
	  byte[] data = new byte[L / 2];
	  for (int i = 0; i < L; i += 2) {
	    data[i / 2] = (byte) ((Character.digit(value.charAt(i), 16) << 4)
	                         + Character.digit(value.charAt(i+1), 16));
	  }
	  return data;
	}
	

	public static String toBinary(byte[] bytes) {
		
		return toBinary(bytes, 0, bytes.length);
	}
	
	
	/**
	 * Each byte becomes eight characters: %8s pads the binary string on the left with spaces,
	 * which are then turned into zeros, so 5 gives 00000101.
	 */
	public static String toBinary(byte[] bytes, int offset, int length) {
		
		 StringBuilder s = new StringBuilder(length * Byte.SIZE);
		 
		 for (int i = offset; i < offset + length; i++) {
			 int intVal = 0xFF & bytes[i];
			 String s2 = Integer.toBinaryString(intVal);
			 String s3 = String.format("%8s", s2).replace(' ', '0');
			 s.append(s3);
		 }
		 
		 return s.toString();
	}
	
	
	/**
	 * A length that is not a multiple of 8 yields an empty array rather than an exception.
	 * Otherwise each 8-character group is parsed in base 2 and cast to a byte, so 11111111 gives
	 * -1; a character other than 0 or 1 throws NumberFormatException.
	 */
	public static byte[] fromBinary(String value) {
		
		if ((value.length() % 8) != 0) {
		   return new byte[0];
		}
		
		byte[] result = new byte[value.length() / 8];
		
		int i = 0;
		int j = 0;
		
		while (i < result.length) {
			result[i] = (byte) java.lang.Integer.parseInt(value.substring(j, j + 8), 2);
			i++;
			j += 8;
		}
		
		return result;
	}
    
    
	/**
	 * Each integer conversion passes false as NumberCodec's second argument. toBytes2(int) makes
	 * the same call as toBytes(int), while toBytes2(long) uses toWideBytes.
	 */
	public static byte[] toBytes(short value) {
	 return NumberCodec.toBytes(value, false);
	}
    
    
	public static byte[] toBytes(int value) {
	 return NumberCodec.toBytes(value, false);
	}

    
	public static byte[] toBytes2(int value) {
	 return NumberCodec.toBytes(value, false);
	}
    
    
	public static byte[] toBytes(long value) {
	 return NumberCodec.toBytes(value, false);
	}

    
	public static byte[] toBytes2(long value) {
	 return NumberCodec.toWideBytes(value, false);
	}
    
    
	// Network-order 16-bit helpers under the names callers use.
	public static byte[] toShortBytes(int value) { return NumberCodec.encodeUInt16(value, false); }
	public static byte[] uint16Bytes(int value) { return NumberCodec.encodeUInt16(value, false); }
	public static byte[] unsignedShortToBytes(int value) { return NumberCodec.encodeUInt16(value, false); }
	public static byte[] toUInt16Bytes(int value) { return NumberCodec.encodeUInt16(value, false); }
	public static int readUnsignedShort(byte[] data, int index) { return NumberCodec.decodeUInt16(data, index, false); }
	public static int readUint16(byte[] data, int index) { return NumberCodec.decodeUInt16(data, index, false); }
	public static int readUInt16(byte[] data, int index) { return NumberCodec.decodeUInt16(data, index, false); }


	/**
	 * decodeShort's result is cast to short, which keeps its low 16 bits.
	 */
	public static short readShort(byte[] data, int index) {
	 return (short)NumberCodec.decodeShort(data, index, false);
	}
    
    
	public static int readInt(byte[] data, int index) {
	 return NumberCodec.readInt(data, index, false);
	}    
    
    
	/**
	 * Makes exactly the same call as readInt.
	 */
	public static int readIntTruncated(byte[] data, int index) {
	 return NumberCodec.readInt(data, index, false);
	}

    
	public static long readLong(byte[] data, int index) {
	 return NumberCodec.readLong(data, index, false);
	}

    
	public static long readUnsignedLong(byte[] data, int index) {
	 return NumberCodec.readUnsignedLong(data, index, false);
	}    


    // The string-array form of slice, as the SDP line parsers use it.
    public static String[] slice(String[] source, int index, int length) { return java.util.Arrays.copyOfRange(source, index, index + length); }

}
