/*
 * Encodes and decodes a fixed 8-byte error cause: a 2-byte code, a length of 8 and the 32-bit TSN
 * of the DATA chunk that carried no user data.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;

/// <summary>
/// Error cause reporting a DATA chunk without user data.
/// </summary>
class NoUserDataCause extends TlvParameter {

	/// <summary>
	/// Encodes the cause to a byte array.
	/// </summary>
	@Override
	public byte[] toBytes() {
		return NoUserDataCause.serialize(this);
	}

	/// <summary>
	/// Serializes the cause, including the header.
	/// </summary>
	public static byte[] serialize(NoUserDataCause parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(parameter.type));

		// length
		buffer.append(ArrayCopy.toShortBytes(8));
		// The TSN is written as 4 bytes, which together with the 4-byte header fill the declared
		// length exactly, so no padding is added.
		buffer.append(BinaryCodec.encodeUInt32(parameter.getTsn()));

		return buffer.toByteArray();
	}

	/// <summary>
	/// Initializes a new instance with the given transmission sequence number.
	/// </summary>
	public NoUserDataCause(long tsn) {
		super();
		type = ProtocolConstants.noUserDataCauseCode;
		setTsn(tsn);
	}

	/// <summary>
	/// Parses the cause.
	/// </summary>
	public static NoUserDataCause parse(byte[] bytes, IntHolder offset) {
		try {
			// The offset is set before the TSN is read; if that read throws, the catch overwrites
			// it with 0.
			offset.setValue(8);
			Log.info("SCTP Error: no user data transmitted in DATA chunk.", new String[0]);
			return new NoUserDataCause(BinaryCodec.readUInt32(bytes, 4)); /* constant size */
		} catch (Exception e) {
			offset.setValue(0);
			return null;
		}
	}

	/// <summary>
	/// The transmission sequence number of the DATA chunk.
	/// </summary>
	private long tsn;
	/**
	 * A long holds every unsigned 32-bit TSN value without going negative.
	 */
	public long getTsn() { return tsn; }
	public void setTsn(long value) { tsn = value; }

}
