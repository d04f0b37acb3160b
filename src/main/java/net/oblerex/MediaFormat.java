package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.AttributeMap;
import codec.binary.ByteArrays;
import codec.binary.IntegerFormatter;
import codec.binary.Log;

/**
 * Represents a single media format.
 */
public class MediaFormat extends AttributeMap {
	/**
	 * A payloadType of -1 means no payload type has been assigned yet. Link.convertToDescription
	 * assigns one from its counter when building a description.
	 */
	private int clockRate;
	private String encodingName;
	private String encodingParameters;
	private int payloadType;

	/**
	 * Parse an SDP string, and return the encapsulated MediaFormat object.
	 * @param attributeValue A media format attribute value.
	 * @return A MediaFormat object describing the specified media format.
	 */
	public static MediaFormat parse(String attributeValue) {
		return SdpMessageCodec.parseMediaFormat(attributeValue);
	}

	/**
	 * Parse an SDP string, and return an array of encapsulated MediaFormat objects.
	 * @param attributeValue One or more media format attribute values.
	 * @return An array of MediaFormat objects describing the specified media formats.
	 */
	public static MediaFormat[] parseAll(String attributeValue) {
		return SdpMessageCodec.parseMediaFormats(attributeValue);
	}

	/**
	 * The media format's clock rate.
	 * @return The media format's clock rate.
	 */
	public int getClockRate() {
		return this.clockRate;
	}

	/**
	 * The media format's encoding name.
	 * @return The media format's encoding name.
	 */
	public String getEncodingName() {
		return this.encodingName;
	}

	/**
	 * The media format's encoding parameters.
	 * @return The media format's encoding parameters.
	 */
	public String getEncodingParameters() {
		return this.encodingParameters;
	}

	/**
	 * Finds the first negotiated stream format that matches this one.
	 * @param formats Stream formats the remote client is willing to accept.
	 * @return The stream format, or null if none is found.
	 */
	MediaFormat findMatch(MediaFormat[] formats) {
		// This returns the matching element of formats, not this, so the caller gets the
		// negotiated entry with its payload type. formats must not contain null entries, because
		// matches is called on each element.
		if (formats != null) {
			for (MediaFormat format : formats) {
				if (format.matches(this)) {
					return format;
				}
			}
			
			// Failure is logged in both branches, and the caller still gets null.
			Log.e("Could not find a matching negotiated stream format ({0} stream formats compared).", new String[] { IntegerFormatter.format(ByteArrays.length(formats)) });
		}
		else {
			Log.e("Could not find any negotiated stream formats for comparison.");
		}
		
		return null;
	}

	/**
	 * The media format's payload type.
	 * @return The media format's payload type.
	 */
	public int getPayloadType() {
		return this.payloadType;
	}

	/**
	 * Determines if this format matches another format.
	 * @param format The format to compare this format to.
	 * @return Whether or not the format matches.
	 */
	public boolean matches(MediaFormat format) {
		if (format == null) {
			return false;
		}
		
		// Names and parameters are compared exactly, without the normalization Link.findFormat
		// applies, and the payload type is ignored. For example, payload types 0 and 8 with equal
		// name, rate and parameters still match.
		return Asn1Cast.equalsNullSafe(format.getEncodingName(), getEncodingName()) && format.getClockRate() == getClockRate() && Asn1Cast.equalsNullSafe(format.getEncodingParameters(), getEncodingParameters());
	}

	/**
	 * The media format's clock rate.
	 * @param clockRate The media format's clock rate.
	 */
	void setClockRate(int clockRate) {
		// These package setters skip the range and null checks that the public constructor
		// applies.
		this.clockRate = clockRate;
	}

	/**
	 * The media format's encoding name.
	 * @param encodingName The media format's encoding name.
	 */
	void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
	}

	/**
	 * The media format's encoding parameters.
	 * @param encodingParameters The media format's encoding parameters.
	 */
	void setEncodingParameters(String encodingParameters) {
		this.encodingParameters = encodingParameters;
	}

	/**
	 * The media format's payload type.
	 * @param payloadType The media format's payload type.
	 */
	void setPayloadType(int payloadType) {
		this.payloadType = payloadType;
	}

	/**
	 * Creates a new format.
	 * @param payloadType The payload type of the format.
	 * @param encodingName The encoding name of the format.
	 * @param clockRate The clock rate of the format.
	 */
	public MediaFormat(int payloadType, String encodingName, int clockRate) {
		this(payloadType, encodingName, clockRate, null);
	}

	/**
	 * Creates a new format.
	 * @param encodingName The encoding name of the format.
	 */
	public MediaFormat(String encodingName) {
		// Payload type -1 means unassigned, and a clock rate of 0 means none was given.
		this(-1, encodingName, 0, null);
	}

	/**
	 * Creates a new format.
	 */
	MediaFormat() {
	}

	/**
	 * Creates a new format.
	 * @param encodingName The encoding name of the format.
	 * @param clockRate The clock rate of the format.
	 */
	public MediaFormat(String encodingName, int clockRate) {
		this(-1, encodingName, clockRate, null);
	}

	/**
	 * Creates a new format.
	 * @param encodingName The encoding name of the format.
	 * @param clockRate The clock rate of the format.
	 * @param encodingParameters The encoding parameters of the format.
	 */
	public MediaFormat(String encodingName, int clockRate, String encodingParameters) {
		this(-1, encodingName, clockRate, encodingParameters);
	}

	/**
	 * Creates a new format.
	 * @param payloadType The payload type of the format.
	 * @param encodingName The encoding name of the format.
	 */
	public MediaFormat(int payloadType, String encodingName) {
		this(payloadType, encodingName, 0, null);
	}

	/**
	 * Creates a new format.
	 * @param payloadType The payload type of the format. At most 127; 72-76 are reserved.
	 * @param encodingName The encoding name of the format.
	 * @param clockRate The clock rate of the format.
	 * @param encodingParameters The encoding parameters of the format.
	 */
	public MediaFormat(int payloadType, String encodingName, int clockRate, String encodingParameters) {
		// Only the upper bound and the 72-76 band are checked. Any negative value passes and is
		// treated as unassigned.
		if (payloadType > 127) {
			throw sneakyThrow(new Exception("Payload types greater than 127 are not allowed."));
		}
		
		if (payloadType >= 72 && payloadType <= 76) {
			throw sneakyThrow(new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance."));
		}
		
		// encodingParameters may be null; only the name is required.
		if (encodingName == null) {
			throw sneakyThrow(new Exception("Encoding name cannot be null."));
		}
		
		if (clockRate < 0) {
			throw sneakyThrow(new Exception("Clock rate cannot be negative."));
		}
		
		this.setPayloadType(payloadType);
		this.setEncodingName(encodingName);
		this.setClockRate(clockRate);
		this.setEncodingParameters(encodingParameters);
	}

	/**
	 * Converts the MediaFormat object into an SDP string.
	 * @return An SDP string describing the specified MediaFormat.
	 */
	public String describe() {
		return MediaFormat.describe(this);
	}

	/**
	 * Converts the specified MediaFormat object into an SDP string.
	 * @param format A MediaFormat object to describe.
	 * @return An SDP string describing the specified MediaFormat.
	 */
	public static String describe(MediaFormat format) {
		return SdpMessageCodec.serializeMediaFormat(format);
	}

	/**
	 * Converts an array of MediaFormat objects into an SDP string.
	 * @param formats An array of MediaFormat objects to describe.
	 * @return An SDP string describing the specified set of MediaFormat objects.
	 */
	public static String describe(MediaFormat[] formats) {
		return SdpMessageCodec.serializeMediaFormats(formats);
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
