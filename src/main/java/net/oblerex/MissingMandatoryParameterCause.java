/*
 * Encodes and decodes an error cause that lists the 16-bit types of missing mandatory parameters,
 * after a 2-byte code, a 2-byte length and a 32-bit count. parse uses the count only after a
 * bounds check, builds a comma-separated list for the log, and takes the consumed size from the
 * length field plus padding.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.IntegerFormatter;
import codec.binary.JsonAppender;
import codec.binary.Log;
import codec.binary.Messages;

/// <summary>
/// Error cause listing missing mandatory parameters.
/// </summary>
class MissingMandatoryParameterCause extends TlvParameter {

	/// <summary>
	/// Encodes the cause to a byte array.
	/// </summary>
	@Override
	public byte[] toBytes() {
		return MissingMandatoryParameterCause.serialize(this);
	}

	/// <summary>
	/// Serializes the cause, including the header and padding.
	/// </summary>
	public static byte[] serialize(MissingMandatoryParameterCause parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(parameter.type));

		// length, then the number of missing parameters and their types
		int numberParameters = ByteArrays.length(parameter.getMissingParameters());
		// Three missing types give a length of 8 + 2*3 = 14: four header bytes, four count bytes
		// and six type bytes, with padding appended outside that count.
		buffer.append(ArrayCopy.toShortBytes(8 + 2 * numberParameters));
		buffer.append(BinaryCodec.encodeUInt32(numberParameters));
		for (int i = 0; i < numberParameters; i++) {
			buffer.append(ArrayCopy.toShortBytes(parameter.getMissingParameters()[i]));
		}

		// pad
		SctpUtil.padChunk(buffer);
		return buffer.toByteArray();
	}

	/*! 
	* Parses the missing mandatory chunk cause.
	* \param[in] bytes The buffer containing the serialized cause.
	* \param[out] offset On return, this value will be set to the number of bytes read, including padding.
	* If an error occurs, this value will be set to zero.
	* \return The cause parsed, if successful; otherwise null.
	*/
	public static MissingMandatoryParameterCause parse(byte[] bytes, IntHolder offset) {
		try {
			int length = ArrayCopy.readInt(bytes, 4);
			// The count is read as a signed int, so a negative count, or one whose entries would
			// run past the buffer, is rejected; the long arithmetic keeps 2*length from
			// overflowing.
			if (length < 0 || 8L + 2L * length > bytes.length) {
				offset.setValue(0);
				return null;
			}
			int[] missingParameters = new int[length];
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				missingParameters[i] = ArrayCopy.readUnsignedShort(bytes, 8 + 2*i);
				JsonAppender.append(sb, IntegerFormatter.format(missingParameters[i]));
				// The separator is skipped after the last entry, so types 2 and 5 log as "2, 5".
				if (i < length - 1) {
					JsonAppender.append(sb, ", ");
				}
			}
			Log.info(Messages.concat("SCTP Error: missing mandatory parameters ", sb.toString()));
			// The variable is reused: from here on it holds the length field, not the count, and
			// the offset is based on it rather than on 8 + 2*count.
			length = ArrayCopy.readUnsignedShort(bytes, 2);
			offset.setValue(length + SctpUtil.computePadding(length));
			return new MissingMandatoryParameterCause(missingParameters);
		} catch (Exception e) {
			offset.setValue(0);
			return null;
		}
	}

	/// <summary>
	/// Initialize a new instance with the list of missing parameters.
	/// </summary>
	public MissingMandatoryParameterCause(int[] missingParameters) {
		super();
		// missing mandatory parameter cause code
		type = 2;
		setMissingParameters(missingParameters);
	}

	/// <summary>
	/// The list of missing parameters.
	/// </summary>
	private int[] missingParameters;
	public int[] getMissingParameters() { return missingParameters; }
	public void setMissingParameters(int[] value) { missingParameters = value; }

}
