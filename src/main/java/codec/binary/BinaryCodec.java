/*
 * Static helpers that move unsigned integers of 1 to 8 bytes, and byte blocks prefixed by such a
 * length, into and out of ByteBuffer objects, byte arrays, ByteStream readers and ByteAccumulator
 * writers. Multi-byte values go through NumberCodec, and every call passes false as its flag, so
 * all readers and writers here treat bytes the same way. Multi-byte readers on a ByteBuffer or a
 * stream first copy the bytes to the front of a zero-filled 4- or 8-byte array and decode from
 * index 0. Tracked variants report through an IntHolder the position just past what they touched,
 * so calls can be chained. Each Once or untracked put variant calls its Tracked twin with a
 * throwaway holder.
 */
package codec.binary;

import java.util.Arrays;

public class BinaryCodec {
	public static int readUInt16(ByteBuffer buffer, int position) {
		// The 2 bytes are placed at the start of a 4-byte zero-filled array, so the decoder reads
		// from index 0 of that padded copy rather than from the buffer.
		byte[] bytes = readPaddedIntBytes(buffer, position, 2);
		// As in every decode in this class, false is passed to NumberCodec, so buffer, array and
		// stream readers interpret bytes the same way.
		int value = NumberCodec.decodeUInt16(bytes, 0, false);
		return value;
	}

	/**
	 * Three bytes still go into a 4-byte padded array because the result is an int, the same width
	 * as for readUInt16.
	 */
	public static int readUInt24(ByteBuffer buffer, int position) {
		byte[] bytes = readPaddedIntBytes(buffer, position, 3);
		int value = NumberCodec.decodeUInt24(bytes, 0, false);
		return value;
	}

	/**
	 * From four bytes up, the padded array is 8 bytes and the result is a long, since an unsigned
	 * 32-bit value can exceed Integer.MAX_VALUE, which is 2147483647.
	 */
	public static long readUInt32(ByteBuffer buffer, int position) {
		byte[] bytes = readPaddedLongBytes(buffer, position, 4);
		long value = NumberCodec.decodeUInt32(bytes, 0, false);
		return value;
	}

	public static long readUInt40(ByteBuffer buffer, int position) {
		byte[] bytes = readPaddedLongBytes(buffer, position, 5);
		long value = NumberCodec.decodeUInt40(bytes, 0, false);
		return value;
	}

	public static long readUInt48(ByteBuffer buffer, int position) {
		byte[] bytes = readPaddedLongBytes(buffer, position, 6);
		long value = NumberCodec.decodeUInt48(bytes, 0, false);
		return value;
	}

	public static long readUInt56(ByteBuffer buffer, int position) {
		byte[] bytes = readPaddedLongBytes(buffer, position, 7);
		long value = NumberCodec.decodeUInt56(bytes, 0, false);
		return value;
	}

	/**
	 * Eight bytes fill the padded array with no zero padding left; a long cannot hold values above
	 * Long.MAX_VALUE, so how a set top bit comes back depends on NumberCodec.decodeUInt64.
	 */
	public static long readUInt64(ByteBuffer buffer, int position) {
		byte[] bytes = readPaddedLongBytes(buffer, position, 8);
		long value = NumberCodec.decodeUInt64(bytes, 0, false);
		return value;
	}

	/**
	 * The 0xFF mask undoes Java's signed byte, so a stored 0xFF yields 255 rather than -1 and the
	 * result always lies between 0 and 255.
	 */
	public static int readUInt8(ByteBuffer buffer, int position) {
		int value = buffer.getByte(position) & 0xFF;
		return value;
	}

	/**
	 * The byte-array readers skip the padded copy and decode straight from the caller's array,
	 * starting at position rather than at index 0.
	 */
	public static int readUInt16(byte[] buffer, int position) {
		int value = NumberCodec.decodeUInt16(buffer, position, false);
		return value;
	}

	public static int readUInt24(byte[] buffer, int position) {
		int value = NumberCodec.decodeUInt24(buffer, position, false);
		return value;
	}

	public static long readUInt32(byte[] buffer, int position) {
		long value = NumberCodec.decodeUInt32(buffer, position, false);
		return value;
	}

	public static long readUInt40(byte[] buffer, int position) {
		long value = NumberCodec.decodeUInt40(buffer, position, false);
		return value;
	}

	public static long readUInt48(byte[] buffer, int position) {
		long value = NumberCodec.decodeUInt48(buffer, position, false);
		return value;
	}

	public static long readUInt56(byte[] buffer, int position) {
		long value = NumberCodec.decodeUInt56(buffer, position, false);
		return value;
	}

	public static long readUInt64(byte[] buffer, int position) {
		long value = NumberCodec.decodeUInt64(buffer, position, false);
		return value;
	}

	/**
	 * Same 0xFF mask as the ByteBuffer version, so the result lies between 0 and 255; an index
	 * outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public static int readUInt8(byte[] buffer, int position) {
		int value = buffer[position] & 0xFF;
		return value;
	}

	/**
	 * Each stream reader consumes exactly its width through readExactly, which throws if the
	 * stream ends first, so a value built from only some of its bytes is never decoded.
	 */
	public static int readUInt16(ByteStream stream) {
		byte[] bytes = readPaddedIntBytes(stream, 2);
		int value = NumberCodec.decodeUInt16(bytes, 0, false);
		return value;
	}

	public static int readUInt24(ByteStream stream) {
		byte[] bytes = readPaddedIntBytes(stream, 3);
		int value = NumberCodec.decodeUInt24(bytes, 0, false);
		return value;
	}

	public static long readUInt32(ByteStream stream) {
		byte[] bytes = readPaddedLongBytes(stream, 4);
		long value = NumberCodec.decodeUInt32(bytes, 0, false);
		return value;
	}

	public static long readUInt40(ByteStream stream) {
		byte[] bytes = readPaddedLongBytes(stream, 5);
		long value = NumberCodec.decodeUInt40(bytes, 0, false);
		return value;
	}

	public static long readUInt48(ByteStream stream) {
		byte[] bytes = readPaddedLongBytes(stream, 6);
		long value = NumberCodec.decodeUInt48(bytes, 0, false);
		return value;
	}

	public static long readUInt56(ByteStream stream) {
		byte[] bytes = readPaddedLongBytes(stream, 7);
		long value = NumberCodec.decodeUInt56(bytes, 0, false);
		return value;
	}

	public static long readUInt64(ByteStream stream) {
		byte[] bytes = readPaddedLongBytes(stream, 8);
		long value = NumberCodec.decodeUInt64(bytes, 0, false);
		return value;
	}

	/**
	 * The value from readByte is returned without the 0xFF mask used by the buffer and array
	 * versions, so any negative value passes straight through to callers such as readBlockUInt8.
	 */
	public static int readUInt8(ByteStream stream) {
		int value = stream.readByte();
		return value;
	}

	/**
	 * Width 4 serves the int readers for 2 and 3 bytes; dataSize must not exceed the width, or the
	 * copy loop indexes past the end of the new array and throws.
	 */
	private static byte[] readPaddedIntBytes(ByteBuffer buffer, int position, int dataSize) {
		return readLeftAligned(buffer, 4, position, dataSize);
	}

	private static byte[] readPaddedIntBytes(byte[] buffer, int position, int dataSize) {
		return readLeftAligned(buffer, 4, position, dataSize);
	}

	private static byte[] readPaddedIntBytes(ByteStream stream, int dataSize) {
		return readExactly(stream, 4, dataSize);
	}

	/**
	 * Width 8 serves the long readers for 4 to 8 bytes, under the same rule that dataSize may not
	 * exceed it.
	 */
	private static byte[] readPaddedLongBytes(ByteBuffer buffer, int position, int dataSize) {
		return readLeftAligned(buffer, 8, position, dataSize);
	}

	private static byte[] readPaddedLongBytes(byte[] buffer, int position, int dataSize) {
		return readLeftAligned(buffer, 8, position, dataSize);
	}

	private static byte[] readPaddedLongBytes(ByteStream stream, int dataSize) {
		return readExactly(stream, 8, dataSize);
	}

	// Copies dataSize bytes into the start of a zero-filled array of the given size.
	private static byte[] readLeftAligned(ByteBuffer buffer, int size, int position, int dataSize) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte)0;
		}
		// Data goes to the low indices, so for dataSize 3 and size 4 the bytes at position,
		// position + 1 and position + 2 end up at indices 0 to 2 and index 3 stays zero.
		for (int i = 0; i < dataSize; i++) {
			bytes[i] = buffer.getByte(position + i);
		}
		return bytes;
	}

	private static byte[] readLeftAligned(byte[] buffer, int size, int position, int dataSize) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte)0;
		}
		for (int i = 0; i < dataSize; i++) {
			bytes[i] = buffer[position + i];
		}
		return bytes;
	}

	/**
	 * The data fills the first dataSize bytes and the rest stay zero, as in readLeftAligned.
	 */
	private static byte[] readExactly(ByteStream stream, int size, int dataSize) {
		try {
			byte[] bytes = new byte[size];
			for (int i = 0; i < size; i++) {
				bytes[i] = (byte)0;
			}
			// Reads repeat until all dataSize bytes have arrived; only the end of the stream
			// fails here.
			int offset = 0;
			while (offset < dataSize) {
				// Each read asks only for the bytes still missing, so a stream that returns fewer
				// bytes per call still fills the value; for dataSize 4, a read of 3 and then a
				// read of 1 end with offset 4.
				int count = stream.read(bytes, offset, dataSize - offset);
				// A count of zero is handled like end of stream, which also keeps the loop from
				// spinning forever on a stream that returns no data.
				if (count <= 0) {
					throw new Exception("Cannot read value beyond end of stream.");
				}
				offset += count;
			}
			return bytes;
		}
		catch (Throwable e) {
			// rethrow throws the same Throwable object again, so callers see the original
			// exception, such as the end-of-stream Exception above, rather than a wrapper around
			// it.
			throw rethrow(e);
		}
	}

	/**
	 * nextPosition is advanced to position + dataSize before getBytes runs, so it already points
	 * past the data even if the read then fails; for position 4 and dataSize 6 it becomes 10.
	 */
	public static byte[] readBytesTracked(int dataSize, ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + dataSize);
		byte[] data = buffer.getBytes(position, dataSize);
		return data;
	}

	/**
	 * Same read as readBytesTracked, but it reports no end position.
	 */
	public static byte[] readBytesAt(int dataSize, ByteBuffer buffer, int position) {
		byte[] data = buffer.getBytes(position, dataSize);
		return data;
	}

	/**
	 * Each Once variant passes a fresh IntHolder to its Tracked twin and drops it, so it returns
	 * the same value while the advanced position is lost; the getValue call has no effect on the
	 * result.
	 */
	public static int readUInt16Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		int uint16 = readUInt16Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint16;
	}

	/**
	 * nextPosition gets the fixed width added before decoding, so a caller can pass its value as
	 * the next position; position 6 gives nextPosition 8.
	 */
	public static int readUInt16Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 2);
		int uint16 = readUInt16(buffer, position);
		return uint16;
	}

	public static int readUInt24Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		int uint24 = readUInt24Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint24;
	}

	public static int readUInt24Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 3);
		int uint24 = readUInt24(buffer, position);
		return uint24;
	}

	public static long readUInt32Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 4);
		long uint32 = readUInt32(buffer, position);
		return uint32;
	}

	public static long readUInt32Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint32 = readUInt32Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint32;
	}

	public static long readUInt40Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 5);
		long uint40 = readUInt40(buffer, position);
		return uint40;
	}

	public static long readUInt40Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint40 = readUInt40Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint40;
	}

	public static long readUInt48Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint48 = readUInt48Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint48;
	}

	public static long readUInt48Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 6);
		long uint48 = readUInt48(buffer, position);
		return uint48;
	}

	public static long readUInt56Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 7);
		long uint56 = readUInt56(buffer, position);
		return uint56;
	}

	public static long readUInt56Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint56 = readUInt56Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint56;
	}

	public static long readUInt64Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 8);
		long uint64 = readUInt64(buffer, position);
		return uint64;
	}

	public static long readUInt64Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint64 = readUInt64Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint64;
	}

	public static int readUInt8Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		int uint8 = readUInt8Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint8;
	}

	public static int readUInt8Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 1);
		int uint8 = readUInt8(buffer, position);
		return uint8;
	}

	public static byte[] readBlockUInt16Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		byte[] block = readBlockUInt16Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return block;
	}

	/**
	 * The length read leaves nextPosition at position + 2, and readBytesTracked then overwrites it
	 * with the end of the data; for position 10 and a length of 5, the block is bytes 12 to 16 and
	 * nextPosition ends at 17.
	 */
	public static byte[] readBlockUInt16Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		int dataSize = readUInt16Tracked(buffer, position, nextPosition);
		byte[] block = readBytesTracked(dataSize, buffer, position + 2, nextPosition);
		return block;
	}

	public static byte[] readBlockUInt24Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		byte[] block = readBlockUInt24Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return block;
	}

	public static byte[] readBlockUInt24Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		int dataSize = readUInt24Tracked(buffer, position, nextPosition);
		byte[] block = readBytesTracked(dataSize, buffer, position + 3, nextPosition);
		return block;
	}

	public static byte[] readBlockUInt32Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		int dataSize = (int)readUInt32Tracked(buffer, position, nextPosition);
		byte[] block = readBytesTracked(dataSize, buffer, position + 4, nextPosition);
		return block;
	}

	public static byte[] readBlockUInt32Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		byte[] block = readBlockUInt32Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return block;
	}

	/**
	 * The one-byte length goes through the masked readUInt8, so a block holds 0 to 255 bytes and
	 * its data starts at position + 1.
	 */
	public static byte[] readBlockUInt8Tracked(ByteBuffer buffer, int position, IntHolder nextPosition) {
		int dataSize = readUInt8Tracked(buffer, position, nextPosition);
		byte[] block = readBytesTracked(dataSize, buffer, position + 1, nextPosition);
		return block;
	}

	public static byte[] readBlockUInt8Once(ByteBuffer buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		byte[] block = readBlockUInt8Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return block;
	}

	/**
	 * Plain-array counterpart of readBytesAt: it copies dataSize bytes starting at position
	 * through ArrayCopy.copyRange.
	 */
	public static byte[] sliceBytes(int dataSize, byte[] buffer, int position) {
		byte[] data = ArrayCopy.copyRange(buffer, position, dataSize);
		return data;
	}

	/**
	 * As in readBytesTracked, nextPosition is set to position + dataSize before the copy runs.
	 */
	public static byte[] sliceBytesTracked(int dataSize, byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + dataSize);
		byte[] data = ArrayCopy.copyRange(buffer, position, dataSize);
		return data;
	}

	/**
	 * The byte-array Tracked and Once readers below mirror the ByteBuffer ones, with the same
	 * fixed widths added to position and the same throwaway holders.
	 */
	public static int readUInt16Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 2);
		int uint16 = readUInt16(buffer, position);
		return uint16;
	}

	public static int readUInt16Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		int uint16 = readUInt16Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint16;
	}

	public static int readUInt24Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 3);
		int uint24 = readUInt24(buffer, position);
		return uint24;
	}

	public static int readUInt24Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		int uint24 = readUInt24Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint24;
	}

	public static long readUInt32Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 4);
		long uint32 = readUInt32(buffer, position);
		return uint32;
	}

	public static long readUInt32Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint32 = readUInt32Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint32;
	}

	public static long readUInt40Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 5);
		long uint40 = readUInt40(buffer, position);
		return uint40;
	}

	public static long readUInt40Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint40 = readUInt40Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint40;
	}

	public static long readUInt48Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint48 = readUInt48Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint48;
	}

	public static long readUInt48Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 6);
		long uint48 = readUInt48(buffer, position);
		return uint48;
	}

	public static long readUInt56Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint56 = readUInt56Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint56;
	}

	public static long readUInt56Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 7);
		long uint56 = readUInt56(buffer, position);
		return uint56;
	}

	public static long readUInt64Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 8);
		long uint64 = readUInt64(buffer, position);
		return uint64;
	}

	public static long readUInt64Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		long uint64 = readUInt64Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint64;
	}

	public static int readUInt8Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		int uint8 = readUInt8Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return uint8;
	}

	public static int readUInt8Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		nextPosition.setValue(position + 1);
		int uint8 = readUInt8(buffer, position);
		return uint8;
	}

	/**
	 * Same layout and position handling as the ByteBuffer version, except that the data comes out
	 * through sliceBytesTracked instead of getBytes.
	 */
	public static byte[] readBlockUInt16Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		int dataSize = readUInt16Tracked(buffer, position, nextPosition);
		byte[] block = sliceBytesTracked(dataSize, buffer, position + 2, nextPosition);
		return block;
	}

	public static byte[] readBlockUInt16Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		byte[] block = readBlockUInt16Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return block;
	}

	public static byte[] readBlockUInt24Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		byte[] block = readBlockUInt24Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return block;
	}

	public static byte[] readBlockUInt24Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		int dataSize = readUInt24Tracked(buffer, position, nextPosition);
		byte[] block = sliceBytesTracked(dataSize, buffer, position + 3, nextPosition);
		return block;
	}

	public static byte[] readBlockUInt32Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		int dataSize = (int)readUInt32Tracked(buffer, position, nextPosition);
		byte[] block = sliceBytesTracked(dataSize, buffer, position + 4, nextPosition);
		return block;
	}

	public static byte[] readBlockUInt32Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		byte[] block = readBlockUInt32Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return block;
	}

	public static byte[] readBlockUInt8Tracked(byte[] buffer, int position, IntHolder nextPosition) {
		int dataSize = readUInt8Tracked(buffer, position, nextPosition);
		byte[] block = sliceBytesTracked(dataSize, buffer, position + 1, nextPosition);
		return block;
	}

	public static byte[] readBlockUInt8Once(byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		byte[] block = readBlockUInt8Tracked(buffer, position, nextPosition);
		nextPosition.getValue();
		return block;
	}

	// Reads up to dataSize bytes; the result is shortened if the stream ends early.
	public static byte[] readUpTo(int dataSize, ByteStream stream) {
		// The first buffer is at most 8192 bytes, so a large declared size is not allocated before
		// any data arrives; a negative dataSize makes this allocation throw
		// NegativeArraySizeException.
		byte[] data = new byte[Math.min(dataSize, 8192)];
		int size = 0;
		while (size < dataSize) {
			if (size == data.length) {
				// Growth doubles the filled size but never goes past dataSize, and the long
				// arithmetic keeps size * 2 from overflowing int; for dataSize 20000 the capacity
				// goes 8192, then 16384, then 20000.
				data = Arrays.copyOf(data, (int)Math.min((long)dataSize, (long)size * 2));
			}
			// Each read may return fewer bytes than the space left, so the loop comes back until
			// size reaches dataSize or the stream reports no more data.
			int count = stream.read(data, size, data.length - size);
			if (count <= 0) {
				break;
			}
			size += count;
		}
		// A short stream is trimmed rather than rejected: dataSize 100 with only 60 bytes
		// available returns 60 bytes, and dataSize 0 skips the loop and returns the empty array as
		// it is.
		if (size != data.length) {
			data = ArrayCopy.copyRange(data, 0, size);
		}
		return data;
	}

	/**
	 * These numbered stream readers only delegate to the readUInt overload of the same width and
	 * add no behaviour of their own.
	 */
	public static int readUInt162(ByteStream stream) {
		int uint16 = readUInt16(stream);
		return uint16;
	}

	public static int readUInt242(ByteStream stream) {
		int uint24 = readUInt24(stream);
		return uint24;
	}

	public static long readUInt322(ByteStream stream) {
		long uint32 = readUInt32(stream);
		return uint32;
	}

	public static long readUInt402(ByteStream stream) {
		long uint40 = readUInt40(stream);
		return uint40;
	}

	public static long readUInt482(ByteStream stream) {
		long uint48 = readUInt48(stream);
		return uint48;
	}

	public static long readUInt562(ByteStream stream) {
		long uint56 = readUInt56(stream);
		return uint56;
	}

	public static long readUInt642(ByteStream stream) {
		long uint64 = readUInt64(stream);
		return uint64;
	}

	public static int readUInt82(ByteStream stream) {
		int uint8 = readUInt8(stream);
		return uint8;
	}

	/**
	 * The length goes through readExactly, which throws at end of stream; the data then goes
	 * through readUpTo, so a stream that ends inside the data gives a shorter array instead of an
	 * error.
	 */
	public static byte[] readBlockUInt16(ByteStream stream) {
		byte[] data;
		int dataSize = readUInt162(stream);
		if (dataSize < 0) {
			return null;
		}
		data = readUpTo(dataSize, stream);
		return data;
	}

	public static byte[] readBlockUInt24(ByteStream stream) {
		byte[] data;
		int dataSize = readUInt242(stream);
		if (dataSize < 0) {
			return null;
		}
		data = readUpTo(dataSize, stream);
		return data;
	}

	public static byte[] readBlockUInt32(ByteStream stream) {
		byte[] data;
		// The cast to int turns a decoded length of 2^31 or more negative, so such a length also
		// takes the null return below.
		int dataSize = (int)readUInt322(stream);
		if (dataSize < 0) {
			return null;
		}
		data = readUpTo(dataSize, stream);
		return data;
	}

	public static byte[] readBlockUInt8(ByteStream stream) {
		byte[] data;
		int dataSize = readUInt82(stream);
		// Only the end-of-stream value of readByte is negative, and it yields null.
		if (dataSize < 0) {
			return null;
		}
		// A length byte of 0 still reaches readUpTo and yields an empty array, not null.
		data = readUpTo(dataSize, stream);
		return data;
	}

	/**
	 * The encoders pass the same false flag to NumberCodec as the decoders above.
	 */
	public static byte[] encodeUInt16(int value) {
		byte[] buffer = NumberCodec.encodeUInt16(value, false);
		return buffer;
	}

	public static byte[] encodeUInt24(int value) {
		byte[] buffer = NumberCodec.encodeUInt24(value, false);
		return buffer;
	}

	public static byte[] encodeUInt32(long value) {
		byte[] buffer = NumberCodec.encodeUInt32(value, false);
		return buffer;
	}

	public static byte[] encodeUInt40(long value) {
		byte[] buffer = NumberCodec.encodeUInt40(value, false);
		return buffer;
	}

	public static byte[] encodeUInt48(long value) {
		byte[] buffer = NumberCodec.encodeUInt48(value, false);
		return buffer;
	}

	public static byte[] encodeUInt56(long value) {
		byte[] buffer = NumberCodec.encodeUInt56(value, false);
		return buffer;
	}

	public static byte[] encodeUInt64(long value) {
		byte[] buffer = NumberCodec.encodeUInt64(value, false);
		return buffer;
	}

	/**
	 * The cast keeps only the low 8 bits, so 300 is stored as 44 and -1 as 0xFF; readUInt8 on a
	 * buffer or an array turns that byte back into 255.
	 */
	public static byte[] encodeUInt8(int value) {
		byte[] buffer = new byte[]{ (byte)value };
		return buffer;
	}

	/**
	 * Every ByteBuffer writer below ends in this single call to buffer.write, which gets the whole
	 * encoded array at once.
	 */
	public static void writeBytes(byte[] data, ByteBuffer buffer) {
		buffer.write(data);
	}

	public static void writeUInt16(int uint16, ByteBuffer buffer) {
		byte[] data = encodeUInt16(uint16);
		BinaryCodec.writeBytes(data, buffer);
	}

	public static void writeUInt24(int uint24, ByteBuffer buffer) {
		byte[] data = encodeUInt24(uint24);
		BinaryCodec.writeBytes(data, buffer);
	}

	public static void writeUInt32(long uint32, ByteBuffer buffer) {
		byte[] data = encodeUInt32(uint32);
		BinaryCodec.writeBytes(data, buffer);
	}

	public static void writeUInt40(long uint40, ByteBuffer buffer) {
		byte[] data = encodeUInt40(uint40);
		BinaryCodec.writeBytes(data, buffer);
	}

	public static void writeUInt48(long uint48, ByteBuffer buffer) {
		byte[] data = encodeUInt48(uint48);
		BinaryCodec.writeBytes(data, buffer);
	}

	public static void writeUInt56(long uint56, ByteBuffer buffer) {
		byte[] data = encodeUInt56(uint56);
		BinaryCodec.writeBytes(data, buffer);
	}

	public static void writeUInt64(long uint64, ByteBuffer buffer) {
		byte[] data = encodeUInt64(uint64);
		BinaryCodec.writeBytes(data, buffer);
	}

	public static void writeUInt8(int uint8, ByteBuffer buffer) {
		byte[] data = encodeUInt8(uint8);
		BinaryCodec.writeBytes(data, buffer);
	}

	/**
	 * The length goes out before the data, in the order that readBlockUInt16 reads them; a 3-byte
	 * block is written as the 2-byte encoding of 3 followed by its 3 bytes.
	 */
	public static void writeBlockUInt16(byte[] block, ByteBuffer buffer) {
		BinaryCodec.writeUInt16(ByteArrays.length(block), buffer);
		BinaryCodec.writeBytes(block, buffer);
	}

	public static void writeBlockUInt24(byte[] block, ByteBuffer buffer) {
		BinaryCodec.writeUInt24(ByteArrays.length(block), buffer);
		BinaryCodec.writeBytes(block, buffer);
	}

	public static void writeBlockUInt32(byte[] block, ByteBuffer buffer) {
		BinaryCodec.writeUInt32(ByteArrays.length(block), buffer);
		BinaryCodec.writeBytes(block, buffer);
	}

	public static void writeBlockUInt40(byte[] block, ByteBuffer buffer) {
		BinaryCodec.writeUInt40(ByteArrays.length(block), buffer);
		BinaryCodec.writeBytes(block, buffer);
	}

	public static void writeBlockUInt48(byte[] block, ByteBuffer buffer) {
		BinaryCodec.writeUInt48(ByteArrays.length(block), buffer);
		BinaryCodec.writeBytes(block, buffer);
	}

	public static void writeBlockUInt56(byte[] block, ByteBuffer buffer) {
		BinaryCodec.writeUInt56(ByteArrays.length(block), buffer);
		BinaryCodec.writeBytes(block, buffer);
	}

	public static void writeBlockUInt64(byte[] block, ByteBuffer buffer) {
		BinaryCodec.writeUInt64(ByteArrays.length(block), buffer);
		BinaryCodec.writeBytes(block, buffer);
	}

	public static void writeBlockUInt8(byte[] block, ByteBuffer buffer) {
		BinaryCodec.writeUInt8(ByteArrays.length(block), buffer);
		BinaryCodec.writeBytes(block, buffer);
	}

	/**
	 * Copies into the caller's array at position; nothing here grows the array, so the caller must
	 * provide room for all of data.
	 */
	public static void putBytes(byte[] data, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	/**
	 * Unlike the Tracked readers, nextPosition is set only after the copy call returns; the end is
	 * position plus the data length, so 4 bytes at 10 give 14.
	 */
	public static void putBytesTracked(byte[] data, byte[] buffer, int position, IntHolder nextPosition) {
		ArrayCopy.copy(data, 0, buffer, position, ByteArrays.length(data));
		nextPosition.setValue(position + ByteArrays.length(data));
	}

	/**
	 * The end position comes from the length of the encoded array through putBytesTracked, not
	 * from a fixed width as in the Tracked readers.
	 */
	public static void putUInt16Tracked(int value, byte[] buffer, int position, IntHolder nextPosition) {
		byte[] data = BinaryCodec.encodeUInt16(value);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
	}

	public static void putUInt16(int value, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putUInt16Tracked(value, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putUInt24(int value, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putUInt24Tracked(value, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putUInt24Tracked(int value, byte[] buffer, int position, IntHolder nextPosition) {
		byte[] data = BinaryCodec.encodeUInt24(value);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
	}

	public static void putUInt32Tracked(long value, byte[] buffer, int position, IntHolder nextPosition) {
		byte[] data = BinaryCodec.encodeUInt32(value);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
	}

	public static void putUInt32(long value, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putUInt32Tracked(value, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putUInt40Tracked(long value, byte[] buffer, int position, IntHolder nextPosition) {
		byte[] data = BinaryCodec.encodeUInt40(value);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
	}

	public static void putUInt40(long value, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putUInt40Tracked(value, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putUInt48(long value, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putUInt48Tracked(value, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putUInt48Tracked(long value, byte[] buffer, int position, IntHolder nextPosition) {
		byte[] data = BinaryCodec.encodeUInt48(value);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
	}

	public static void putUInt56(long value, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putUInt56Tracked(value, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putUInt56Tracked(long value, byte[] buffer, int position, IntHolder nextPosition) {
		byte[] data = BinaryCodec.encodeUInt56(value);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
	}

	public static void putUInt64(long value, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putUInt64Tracked(value, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putUInt64Tracked(long value, byte[] buffer, int position, IntHolder nextPosition) {
		byte[] data = BinaryCodec.encodeUInt64(value);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
	}

	public static void putUInt8Tracked(int value, byte[] buffer, int position, IntHolder nextPosition) {
		byte[] data = BinaryCodec.encodeUInt8(value);
		BinaryCodec.putBytesTracked(data, buffer, position, nextPosition);
	}

	public static void putUInt8(int value, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putUInt8Tracked(value, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putBlockUInt16(byte[] block, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBlockUInt16Tracked(block, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	/**
	 * Placing the data at position + 2 assumes the encoded length takes two bytes; the first put
	 * leaves nextPosition after the length and the second moves it past the data, so a 5-byte
	 * block at 0 ends at 7.
	 */
	public static void putBlockUInt16Tracked(byte[] block, byte[] buffer, int position, IntHolder nextPosition) {
		int size = ByteArrays.length(block);
		BinaryCodec.putUInt16Tracked(size, buffer, position, nextPosition);
		BinaryCodec.putBytesTracked(block, buffer, position + 2, nextPosition);
	}

	public static void putBlockUInt24(byte[] block, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBlockUInt24Tracked(block, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putBlockUInt24Tracked(byte[] block, byte[] buffer, int position, IntHolder nextPosition) {
		int size = ByteArrays.length(block);
		BinaryCodec.putUInt24Tracked(size, buffer, position, nextPosition);
		BinaryCodec.putBytesTracked(block, buffer, position + 3, nextPosition);
	}

	/**
	 * The size is held as a long only to match the parameter type of putUInt32Tracked.
	 */
	public static void putBlockUInt32Tracked(byte[] block, byte[] buffer, int position, IntHolder nextPosition) {
		long size = ByteArrays.length(block);
		BinaryCodec.putUInt32Tracked(size, buffer, position, nextPosition);
		BinaryCodec.putBytesTracked(block, buffer, position + 4, nextPosition);
	}

	public static void putBlockUInt32(byte[] block, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBlockUInt32Tracked(block, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putBlockUInt40Tracked(byte[] block, byte[] buffer, int position, IntHolder nextPosition) {
		long size = ByteArrays.length(block);
		BinaryCodec.putUInt40Tracked(size, buffer, position, nextPosition);
		BinaryCodec.putBytesTracked(block, buffer, position + 5, nextPosition);
	}

	public static void putBlockUInt40(byte[] block, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBlockUInt40Tracked(block, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putBlockUInt48Tracked(byte[] block, byte[] buffer, int position, IntHolder nextPosition) {
		long size = ByteArrays.length(block);
		BinaryCodec.putUInt48Tracked(size, buffer, position, nextPosition);
		BinaryCodec.putBytesTracked(block, buffer, position + 6, nextPosition);
	}

	public static void putBlockUInt48(byte[] block, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBlockUInt48Tracked(block, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putBlockUInt56Tracked(byte[] block, byte[] buffer, int position, IntHolder nextPosition) {
		int size = ByteArrays.length(block);
		BinaryCodec.putUInt56Tracked(size, buffer, position, nextPosition);
		BinaryCodec.putBytesTracked(block, buffer, position + 7, nextPosition);
	}

	public static void putBlockUInt56(byte[] block, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBlockUInt56Tracked(block, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	public static void putBlockUInt64Tracked(byte[] block, byte[] buffer, int position, IntHolder nextPosition) {
		int size = ByteArrays.length(block);
		BinaryCodec.putUInt64Tracked(size, buffer, position, nextPosition);
		BinaryCodec.putBytesTracked(block, buffer, position + 8, nextPosition);
	}

	public static void putBlockUInt64(byte[] block, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBlockUInt64Tracked(block, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	/**
	 * A block longer than 255 bytes keeps only the low 8 bits of its length, through the cast in
	 * encodeUInt8, while all of its bytes are still copied.
	 */
	public static void putBlockUInt8Tracked(byte[] block, byte[] buffer, int position, IntHolder nextPosition) {
		int size = ByteArrays.length(block);
		BinaryCodec.putUInt8Tracked(size, buffer, position, nextPosition);
		BinaryCodec.putBytesTracked(block, buffer, position + 1, nextPosition);
	}

	public static void putBlockUInt8(byte[] block, byte[] buffer, int position) {
		IntHolder nextPosition = new IntHolder(0);
		BinaryCodec.putBlockUInt8Tracked(block, buffer, position, nextPosition);
		nextPosition.getValue();
	}

	/**
	 * The ByteAccumulator writers below repeat the ByteBuffer ones: encode first, then one call to
	 * stream.write with the whole array, length before data for blocks.
	 */
	public static void writeBytes(byte[] data, ByteAccumulator stream) {
		stream.write(data);
	}

	public static void writeUInt16(int uint16, ByteAccumulator stream) {
		byte[] data = encodeUInt16(uint16);
		BinaryCodec.writeBytes(data, stream);
	}

	public static void writeUInt24(int uint24, ByteAccumulator stream) {
		byte[] data = encodeUInt24(uint24);
		BinaryCodec.writeBytes(data, stream);
	}

	public static void writeUInt32(long uint32, ByteAccumulator stream) {
		byte[] data = encodeUInt32(uint32);
		BinaryCodec.writeBytes(data, stream);
	}

	public static void writeUInt40(long uint40, ByteAccumulator stream) {
		byte[] data = encodeUInt40(uint40);
		BinaryCodec.writeBytes(data, stream);
	}

	public static void writeUInt48(long uint48, ByteAccumulator stream) {
		byte[] data = encodeUInt48(uint48);
		BinaryCodec.writeBytes(data, stream);
	}

	public static void writeUInt56(long uint56, ByteAccumulator stream) {
		byte[] data = encodeUInt56(uint56);
		BinaryCodec.writeBytes(data, stream);
	}

	public static void writeUInt64(long uint64, ByteAccumulator stream) {
		byte[] data = encodeUInt64(uint64);
		BinaryCodec.writeBytes(data, stream);
	}

	public static void writeUInt8(int uint8, ByteAccumulator stream) {
		byte[] data = encodeUInt8(uint8);
		BinaryCodec.writeBytes(data, stream);
	}

	public static void writeBlockUInt16(byte[] block, ByteAccumulator stream) {
		BinaryCodec.writeUInt16(ByteArrays.length(block), stream);
		BinaryCodec.writeBytes(block, stream);
	}

	public static void writeBlockUInt24(byte[] block, ByteAccumulator stream) {
		BinaryCodec.writeUInt24(ByteArrays.length(block), stream);
		BinaryCodec.writeBytes(block, stream);
	}

	public static void writeBlockUInt32(byte[] block, ByteAccumulator stream) {
		BinaryCodec.writeUInt32(ByteArrays.length(block), stream);
		BinaryCodec.writeBytes(block, stream);
	}

	public static void writeBlockUInt40(byte[] block, ByteAccumulator stream) {
		BinaryCodec.writeUInt40(ByteArrays.length(block), stream);
		BinaryCodec.writeBytes(block, stream);
	}

	public static void writeBlockUInt48(byte[] block, ByteAccumulator stream) {
		BinaryCodec.writeUInt48(ByteArrays.length(block), stream);
		BinaryCodec.writeBytes(block, stream);
	}

	public static void writeBlockUInt56(byte[] block, ByteAccumulator stream) {
		BinaryCodec.writeUInt56(ByteArrays.length(block), stream);
		BinaryCodec.writeBytes(block, stream);
	}

	public static void writeBlockUInt64(byte[] block, ByteAccumulator stream) {
		BinaryCodec.writeUInt64(ByteArrays.length(block), stream);
		BinaryCodec.writeBytes(block, stream);
	}

	public static void writeBlockUInt8(byte[] block, ByteAccumulator stream) {
		BinaryCodec.writeUInt8(ByteArrays.length(block), stream);
		BinaryCodec.writeBytes(block, stream);
	}

	/**
	 * The cast to the inferred type T lets any Throwable, checked or not, leave a method with no
	 * throws clause; the method never returns, and its RuntimeException return type lets callers
	 * write throw rethrow(e) so the compiler sees that path end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T)e;
	}

}
