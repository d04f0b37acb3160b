/*
 * Static helpers that convert strings, string arrays, byte arrays and arrays of byte arrays to and
 * from their host runtime counterparts. Each conversion maps a null input to a null result. The
 * array forms convert element by element through the single-value helpers, so null elements stay
 * null. Byte data is copied through the host's buffer, which is acquired for the copy and released
 * afterwards.
 */
package net.oblerex;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREObject;

import java.nio.ByteBuffer;

public class FreConverter
{
	public static String fromFreString(FREObject value)
	{
		if(value == null)
		{
			return null;
		}
		return value.getAsString();
	}
	
	public static FREObject toFreString(String value)
	{
		if(value == null)
		{
			return null;
		}
		return FREObject.newObject(value);
	}
	
	public static String[] fromFreStringArray(FREArray value)
	{
		if(value == null)
		{
			return null;
		}
		
		String[] bytes = new String[(int)value.getLength()];
		for(int b = 0; b < bytes.length; b++)
		{
			bytes[b] = fromFreString((FREObject)value.getObjectAt(b));
		}
		return bytes;
	}
	
	public static FREArray toFreStringArray(String[] value)
	{
		if(value == null)
		{
			return null;
		}
		
		FREArray array = FREArray.newArray(value.length);
		for(int b = 0; b < value.length; b++)
		{
			array.setObjectAt(b, toFreString(value[b]));
		}
		return array;
	}
	
	public static byte[] fromFreBytes(FREObject value)
	{
		return fromFreBytesRange(value, 0, -1);
	}
	
	// A length of -1 reads the whole byte array.
	public static byte[] fromFreBytesRange(FREObject value, int offset, int length)
	{
		if(value == null)
		{
			return null;
		}
		
		// The value must be a host byte array; any other object fails this cast.
		FREByteArray array = (FREByteArray)value;
		array.acquire();
		ByteBuffer buffer = array.getBytes();
		// Example: offset 0 and length -1 on a 10-byte array read all 10 bytes. With a positive
		// offset the caller must pass a length small enough that offset plus length stays within
		// the array.
		if(length == -1)
		{
			length = (int)array.getLength();
		}
		
		byte[] bytes = new byte[length];
		buffer.position(offset);
		buffer.get(bytes, 0, length);
		array.release();
		
		return bytes;
	}
	
	public static FREObject toFreBytes(byte[] value)
	{
		if(value == null)
		{
			return null;
		}
		return toFreBytesRange(value, 0, value.length);
	}
	
	public static FREObject toFreBytesRange(byte[] value, int offset, int length)
	{
		if(value == null)
		{
			return null;
		}
		
		FREByteArray array = FREByteArray.newByteArray();
		// Setting the length property sizes the host array before its buffer is acquired, so the
		// buffer has room for exactly length bytes.
		array.setProperty("length", FREObject.newObject(length));
		array.acquire();
		ByteBuffer buffer = array.getBytes();
		buffer.put(value, offset, length);
		array.release();
		
		return array;
	}
	
	public static byte[][] fromFreBytesArray(FREArray value)
	{
		if(value == null)
		{
			return null;
		}
		
		byte[][] bytes = new byte[(int)value.getLength()][];
		for(int b = 0; b < bytes.length; b++)
		{
			bytes[b] = fromFreBytes((FREObject)value.getObjectAt(b));
		}
		return bytes;
	}
	
	public static FREArray toFreBytesArray(byte[][] value)
	{
		if(value == null)
		{
			return null;
		}
		
		FREArray array = FREArray.newArray(value.length);
		for(int b = 0; b < value.length; b++)
		{
			array.setObjectAt(b, toFreBytes(value[b]));
		}
		return array;
	}
}
