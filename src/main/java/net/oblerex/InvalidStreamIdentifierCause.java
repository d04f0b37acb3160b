/*
 * Encodes and decodes an error cause that names one stream identifier: a 2-byte code, a length
 * fixed at 8, the 2-byte stream id, then padding. parse reads only the stream id at byte 4 and
 * always reports 8 bytes consumed.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteBuffer;
import codec.binary.IntHolder;
import codec.binary.IntegerFormatter;
import codec.binary.Log;

/// <summary>
/// Error cause reporting an invalid stream identifier.
/// </summary>
class InvalidStreamIdentifierCause extends TlvParameter {

	/// <summary>
	/// Encodes the parameter to a byte array.
	/// </summary>
	@Override
	public byte[] toBytes() {
		return InvalidStreamIdentifierCause.serialize(this);
	}

	/// <summary>
	/// Serializes the cause, including the header.
	/// </summary>
	public static byte[] serialize(InvalidStreamIdentifierCause parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(parameter.type));

		// length
		buffer.append(ArrayCopy.toShortBytes(8));
		buffer.append(ArrayCopy.toShortBytes(parameter.getStreamId()));

		// pad
		SctpUtil.padChunk(buffer);
		return buffer.toByteArray();
	}

	/// <summary>
	/// Initializes a new instance with the given stream identifier.
	/// </summary>
	public InvalidStreamIdentifierCause(int streamId) { 
		super();
		type = ProtocolConstants.invalidStreamIdentifierCode;
		setStreamId(streamId);
	}

	/// <summary>
	/// Parses the cause.
	/// </summary>
	public static InvalidStreamIdentifierCause parse(byte[] bytes, IntHolder offset) {
		try {
			// If this read throws, the catch sets the offset to 0 and returns null without
			// logging.
			int streamId = ArrayCopy.readUnsignedShort(bytes, 4);
			offset.setValue(8);
			Log.info("SCTP Error: invalid stream identifier: {0}.", new String[] { IntegerFormatter.format(streamId) });
			return new InvalidStreamIdentifierCause(streamId); /* constant size */
		} catch (Exception e) {
			offset.setValue(0);
			return null;
		}
	}

	/// <summary>
	/// The stream identifier that was invalid.
	/// </summary>
	private int streamId;
	public int getStreamId() { return streamId; }
	public void setStreamId(int value) { streamId = value; }

}
