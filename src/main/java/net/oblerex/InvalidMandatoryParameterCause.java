/*
 * Represents an error cause with no body: serialize writes only the 2-byte cause code and a fixed
 * length of 4, and parse always reports 4 bytes consumed.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/// <summary>
/// Error cause reporting an invalid mandatory parameter.
/// </summary>
class InvalidMandatoryParameterCause extends TlvParameter {

	/// <summary>
	/// Initialize a new instance with default values.
	/// </summary>
	public InvalidMandatoryParameterCause() { 
		super();
		type = ProtocolConstants.invalidMandatoryParameterCode;
	}

	/// <summary>
	/// Encodes the cause to a byte array.
	/// </summary>
	@Override
	public byte[] toBytes() {
		return InvalidMandatoryParameterCause.serialize(this);
	}

	/// <summary>
	/// Serializes the parameter.
	/// </summary>
	public static byte[] serialize(InvalidMandatoryParameterCause parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(parameter.type));

		// length
		buffer.append(ArrayCopy.toShortBytes(4));

		return buffer.toByteArray();
	}

	/// <summary>
	/// Parses an invalid mandatory parameter cause.
	/// </summary>
	public static InvalidMandatoryParameterCause parse(byte[] bytes, IntHolder offset) {
		// The input bytes are never read, so this cannot fail; it only logs the error and reports
		// the fixed 4-byte size.
		offset.setValue(4);
		Log.info("SCTP Error: invalid mandatory parameter.");
		return new InvalidMandatoryParameterCause(); /* constant size */
	}
}
