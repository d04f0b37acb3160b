/*
 * Writes and reads a parameter that carries a list of 16-bit HMAC algorithm identifiers after a
 * 2-byte type and a 2-byte length. serialize and parse mirror each other: the length counts the
 * 4-byte header plus two bytes per identifier, and SctpUtil padding follows outside that count.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/// <summary>
/// Chunk parameter listing the requested HMAC algorithms.
/// </summary>
class HmacAlgorithmParameter extends TlvParameter {

	/// <summary>
	/// Encodes the parameter to a byte array.
	/// </summary>
	/// <returns>The byte array.</returns>
	@Override
	public byte[] toBytes() {
		return HmacAlgorithmParameter.serialize(this);
	}

	/// <summary>
	/// Serializes the parameter.
	/// </summary>
	/// <param name="parameter">
	/// The parameter to serialize.
	/// </param>
	/// <returns>
	/// The serialized parameter.
	/// </returns>
	public static byte[] serialize(HmacAlgorithmParameter parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(parameter.getType()));

		// length
		int[] algorithms = parameter.getHmacAlgorithms();
		// Three identifiers give a length of 3*2+4 = 10; the padding appended below is not
		// included.
		buffer.append(ArrayCopy.toShortBytes(ByteArrays.length(parameter.getHmacAlgorithms()) * 2 + 4));
		for (int algorithm : algorithms) {
			buffer.append(ArrayCopy.toShortBytes(algorithm));
		}

		// pad
		SctpUtil.padChunk(buffer);
		return buffer.toByteArray();
	}


	/// <summary>
	/// The list of HMAC algorithm identifiers.
	/// </summary>
	private int[] hmacAlgorithms;
	public int[] getHmacAlgorithms() { return hmacAlgorithms; }

	/// <summary>
	/// Parses the parameter.
	/// </summary>
	public static HmacAlgorithmParameter parse(byte[] bytes, IntHolder offset) {
		try {
			int length = ArrayCopy.readUnsignedShort(bytes, 2);
			// The identifier count comes from the length field, so a length of 10 gives (10-4)/2 =
			// 3; a length below 4 can give a negative array size, which throws and ends in the
			// catch.
			int[] algorithms = new int[(length - 4) / 2];
			for (int i = 0; i < ByteArrays.length(algorithms); i++) {
				algorithms[i] = ArrayCopy.readUnsignedShort(bytes, 4 + i*2);
			}
			// The reported offset includes padding, so the caller can step straight to the next
			// parameter.
			offset.setValue(length + SctpUtil.computePadding(length));
			return new HmacAlgorithmParameter(algorithms);
		} catch (Exception e) {
			offset.setValue(0);
			Log.info("Could not read SCTPRequestedHMACAlgorithmChunkParameter.");
			return null;
		}
	}

	/// <summary>
	/// Initializes a new instance with a list of HMAC algorithm IDs.
	/// </summary>
	/// <param name="algorithms">The IDs to include.</param>
	public HmacAlgorithmParameter(int[] algorithms) { 
		super();
		type = ProtocolConstants.hmacAlgorithmsParameterType;
		setHmacAlgorithms(algorithms);
	}

	/// <summary>
	/// Set the list of HMAC algorithm identifiers.
	/// </summary>
	public void setHmacAlgorithms(int[] value) { hmacAlgorithms = value; }



	



}
