/*
 * Encodes and decodes a parameter of the random parameter type whose body is the nonce bytes,
 * after a 2-byte type and a 2-byte length that counts the header plus the nonce. Padding from
 * SctpUtil follows the nonce on write. parse adds the same padding to the offset it reports, so
 * the caller lands on the next parameter.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/// <summary>
/// Represents the Random Parameter portion of the SCTP INIT/INIT-ACK message.
/// </summary>
class ResponseParameter extends TlvParameter {

	/// <summary>
	/// Encodes the parameter to a byte array.
	/// </summary>
	/// <returns>The byte array.</returns>
	@Override
	public byte[] toBytes() {
		return ResponseParameter.serialize(this);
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
	public static byte[] serialize(ResponseParameter parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(parameter.getType()));

		// length
		buffer.append(ArrayCopy.toShortBytes(ByteArrays.length(parameter.getNonce()) + 4));
		buffer.append(parameter.getNonce());

		// pad
		SctpUtil.padChunk(buffer);
		return buffer.toByteArray();
	}


	/// <summary>
	/// The random number.
	/// </summary>
	private byte[] nonce;

	/// <summary>
	/// Parses a random parameter.
	/// </summary>
	/// <param name="bytes">
	/// The buffer containing the serialized parameter.
	/// </param>
	/// <param name="offset">
	/// On return, this value will be set to the number of bytes read, including padding.
	/// If an error occurs, this value will be set to zero.
	/// </param>
	/// <returns>The parameter parsed, if successful; otherwise null.</returns>
	public static ResponseParameter parse(byte[] bytes, IntHolder offset) {
		try {
			int length = ArrayCopy.readUnsignedShort(bytes, 2);
			// The nonce size comes from the length field; a length below 4 makes the size
			// negative, so the allocation throws and the catch sets the offset to 0.
			byte[] nonce = new byte[length - 4];
			ArrayCopy.copy(bytes, 4, nonce, 0, ByteArrays.length(nonce));
			offset.setValue(length + SctpUtil.computePadding(length));
			return new ResponseParameter(nonce);
		} catch (Exception e) {
			Log.info("Could not read SCTPRandomChunkParameter.");
			offset.setValue(0);
			return null;
		}
	}

	/// <summary>
	/// Initializes a new instance of the ResponseParameter class.
	/// </summary>
	/// <param name="nonce">The nonce to include in the parameter.</param>
	public ResponseParameter(byte[] nonce) { 
		super();
		type = ProtocolConstants.randomParameterType;
		setNonce(nonce);
	}

	/// <summary>
	/// Sets the nonce.
	/// </summary>
	/// <param name = "nonce">The nonce to include in the parameter.</param>
	public void setNonce(byte[] nonce) { this.nonce = nonce; }
	public byte[] getNonce() { return nonce; }
}
