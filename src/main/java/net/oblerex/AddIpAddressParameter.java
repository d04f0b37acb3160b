/*
 * Builds and reads a padding parameter made of a 2-byte type, a 2-byte total length and zero bytes
 * filling the rest. The constructor is the only check on size and accepts only multiples of 4 from
 * 4 to 65532. That lets serialize fill whole 4-byte blocks, and parse turns any bad length into a
 * null result with a zero offset.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/// <summary>
/// Padding chunk parameter.
/// </summary>
class AddIpAddressParameter extends TlvParameter {

	/*! 
	* Serializes the padding chunk parameter to a byte array.
	*/
	public static byte[] serialize(AddIpAddressParameter parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(ProtocolConstants.paddingParameterType));

		// length
		buffer.append(ArrayCopy.toShortBytes(parameter.paddingSize));

		// add enough padding
		int remaining = parameter.paddingSize - 4;
		// For a paddingSize of 12, remaining starts at 8, so two 4-byte blocks are appended and
		// the result is exactly 12 bytes, matching the length field; the constructor's size check
		// keeps remaining a multiple of 4.
		byte[] zeros = new byte[4];
		while (remaining > 0) {
			buffer.append(zeros);
			remaining -= 4;
		}
		return buffer.toByteArray();
	}

	/*! 
	* Serializes the padding parameter to a byte array.
	*/
	@Override
	public byte[] toBytes() {
		return AddIpAddressParameter.serialize(this);
	}

	/*! 
	* Parses a padding chunk parameter.
	* \param[in] bytes The buffer containing the serialized parameter.
	* \param[out] offset On return, this value will be set to the number of bytes read.
	* If an error occurs, this value will be set to zero.
	* \return The parameter parsed, if successful; otherwise null.
	*/
	public static AddIpAddressParameter parse(byte[] bytes, IntHolder offset) {
		try {
			// Only the length field is read and the padding bytes are not checked; an invalid
			// length makes the constructor throw, which lands in the catch below.
			int length = ArrayCopy.readUnsignedShort(bytes, 2);
			offset.setValue(length);
			return new AddIpAddressParameter(length);
		} catch (Exception e) {
			offset.setValue(0);
			Log.info("Could not read SCTPPADChunkParameter.");
			return null;
		}
	}

	/*! 
	* The size of the padding parameter, in bytes.
	*/
	private int paddingSize = 4;

	/*! 
	* Instantiates a new padding parameter.
	* \param[in] paddingSize The total size of the parameter, in bytes.
	*/
	public AddIpAddressParameter(int paddingSize) {
		super();
		try {
			if (paddingSize > 3 && paddingSize < 65536 && paddingSize % 4 == 0) {
				this.paddingSize = paddingSize;
				type = ProtocolConstants.paddingParameterType;
			} else {
				throw new Exception("Valid padding parameter size is between 4 and 65536 bytes");
			}
		} catch (Exception e) {
			// Rethrows the checked exception unchanged without a throws clause, so callers see the
			// original exception type.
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
