/*
 * Encodes and decodes an error cause with code 13 whose body is raw violation data. serialize
 * writes the type and data first, then inserts the length after the type. parse copies everything
 * past the 4-byte header back out and tries to show it as UTF-8 text in the log.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.ByteBuffer;
import codec.binary.Charsets;
import codec.binary.IntHolder;
import codec.binary.Log;

/// <summary>
/// Error cause reporting a protocol violation.
/// </summary>
class ProtocolViolationCause extends TlvParameter {

	/// <summary>
	/// Gets the violation data.
	/// </summary>
	/// <value>The violation data.</value>
	private byte[] violationData;
	public byte[] getViolationData() { return violationData; }

	/// <summary>
	/// Encodes the cause to a byte array.
	/// </summary>
	@Override
	public byte[] toBytes() {
		return ProtocolViolationCause.serialize(this);
	}

	/// <summary>
	/// Serializes the parameter.
	/// </summary>
	public static byte[] serialize(ProtocolViolationCause parameter) {
		ByteBuffer buffer = new ByteBuffer();

		// type
		buffer.append(ArrayCopy.toShortBytes(parameter.type));

		// violation data, then the length is put after the type
		if (parameter.getViolationData() != null) {
			buffer.append(parameter.getViolationData());
		}
		// The length is measured before the insertion, so the +2 counts the length bytes
		// themselves: 5 bytes of data give a buffer of 7 and a length of 9, and null data gives a
		// length of 4; no padding is added.
		buffer.insertRange(2, ArrayCopy.toShortBytes(buffer.size() + 2));
		return buffer.toByteArray();
	}

	/// <summary>
	/// Parses the cause.
	/// </summary>
	public static ProtocolViolationCause parse(byte[] bytes, IntHolder offset) {
		try {
			int length = ArrayCopy.readUnsignedShort(bytes, 2);
			byte[] violationData = null;
			String violation = "";
			// A length of 4 or less leaves the data null, which serialize treats as an empty body.
			if (length > 4) {
				violationData = new byte[length - 4];
				ArrayCopy.copy(bytes, 4, violationData, 0, ByteArrays.length(violationData));
				try {
					// A failed decode is ignored so the cause is still returned; only the logged
					// text is affected.
					violation = Charsets.getUtf8().decodeRange(violationData, 0, ByteArrays.length(violationData));
				} catch (Exception e) {
				}
			}
			Log.info("SCTP Error: SCTP protocol violation. {0}", new String[] { violation });
			// The offset is the length field alone, with no padding added.
			offset.setValue(length);
			return new ProtocolViolationCause(violationData);
		} catch (Exception e) {
			Log.error("Could not parse SCTPProtocolViolation");
			offset.setValue(0);
			return null;
		}
	}

	/// <summary>
	/// Default constructor.
	/// </summary>
	public ProtocolViolationCause() { 
		super();
		// protocol violation cause code
		type = 13;
	}

	/// <summary>
	/// Initializes a new instance with the violation data.
	/// </summary>
	/// <param name="violationData">The data that violated the protocol rules.</param>
	public ProtocolViolationCause(final byte[] violationData) { 
		super();
		type = 13;
		setViolationData(violationData);
	}

	/// <summary>
	/// Sets the violation data.
	/// </summary>
	/// <value>The violation data.</value>
	public void setViolationData(byte[] value) { violationData = value; }

}
