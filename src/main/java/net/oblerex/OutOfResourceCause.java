/*
 * Represents an error cause that carries only its 2-byte code 4 and a length of 4, with no body
 * and no padding.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/// <summary>
/// Error cause reporting that the sender is out of resources.
/// </summary>
class OutOfResourceCause extends TlvParameter {

	/// <summary>
	/// Instantiates a new OutOfResourceCause.
	/// </summary>
	public OutOfResourceCause() { 
		super();
		// out of resource cause code
		type = 4;
	}

	/// <summary>
	/// Encodes the cause to a byte array.
	/// </summary>
	@Override
	public byte[] toBytes() {
		return OutOfResourceCause.serialize(this);
	}

	/// <summary>
	/// Serializes the parameter.
	/// </summary>
	public static byte[] serialize(OutOfResourceCause parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(parameter.type));

		// length
		buffer.append(ArrayCopy.toShortBytes(4));

		Log.info("SCTP Error: out of resource.");
		return buffer.toByteArray();
	}

	/// <summary>
	/// Parses the cause.
	/// </summary>
	public static OutOfResourceCause parse(byte[] bytes, IntHolder offset) {
		// The input is never read, so parsing cannot fail; it always reports the fixed 4 bytes
		// consumed.
		offset.setValue(4);
		return new OutOfResourceCause(); /* constant size */
	}
}
