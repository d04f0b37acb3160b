/*
 * Builds and reads a padding chunk: a 1-byte type, a flags byte of 0, a 2-byte total length and
 * zero bytes up to that length. The constructor accepts only multiples of 4 from 4 to 65532 and
 * clears the flag. So serialize always emits whole 4-byte blocks, and parse returns null with
 * offset 0 for any other length.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;

/*! 
* Represents a padding chunk.
*/
class PaddingChunk extends Chunk {

	/*! 
	* Serializes the padding chunk to a byte array.
	* \return A buffer containing the serialized chunk.
	*/
	public static byte[] serialize(PaddingChunk chunk) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append((byte)chunk.getType());

		// flags
		buffer.append((byte)0);

		// length
		buffer.append(ArrayCopy.toShortBytes(chunk.paddingLength));

		// add enough padding
		int remaining = chunk.paddingLength - 4;
		// For a length of 8, one 4-byte block follows the 4-byte header, giving 8 bytes in total
		// as the length field states.
		byte[] zeros = new byte[4];
		while (remaining > 0) {
			buffer.append(zeros);
			remaining -= 4;
		}
		return buffer.toByteArray();
	}

	/*! 
	* Serializes the padding chunk to a byte array.
	* \return A buffer containing the serialized chunk.
	*/
	@Override
	public byte[] toBytes() {
		return PaddingChunk.serialize(this);
	}

	/*! 
	* Parses a padding chunk.
	* \param[in] bytes The buffer containing the serialized chunk.
	* \param[out] offset On return, this value will be set to the number of bytes read.
	* If an error occurs, this value will be set to zero.
	* \return The chunk parsed, if successful; otherwise null.
	*/
	public static PaddingChunk parse(byte[] bytes, IntHolder offset) {
		try {
			int paddingLength = ArrayCopy.readUnsignedShort(bytes, 2);
			// The offset is the length field with nothing added, because any length the
			// constructor accepts is already a multiple of 4.
			offset.setValue(paddingLength);
			return new PaddingChunk(paddingLength);
		} catch (Exception e) {
			offset.setValue(0);
			return null;
		}
	}

	/*! 
	* The total length of the padding chunk, in bytes.
	*/
	private int paddingLength = 4;

	/*! 
	* Instantiates a new PaddingChunk.
	* \param[in] paddingLength The total length of the chunk, in bytes.
	*/
	public PaddingChunk(int paddingLength) {
		super();
		try {
			if (paddingLength > 3 && paddingLength < 65536 && paddingLength % 4 == 0) {
				this.paddingLength = paddingLength;
				super.setFlag(false);
				type = ChunkTypes.paddingType();
			} else {
				throw new Exception("Valid padding chunk size is between 4 and 65536 bytes");
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/*! 
	* Rethrows a checked exception without declaring it.
	*/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
