/*
 * Turns one attribute line into a typed object and prints any attribute back as a line. parse
 * splits the line into a name and an optional value and picks a subclass by name, falling back to
 * flag or string attributes. It then stamps the parsed name onto the result, so toString
 * reproduces the name that was read. Subclasses only supply attributeValue. The two isXAttribute
 * methods test whether a class may appear in a media description or at session level.
 */
package net.oblerex;

import codec.binary.Messages;

/**
 * Base of the SDP "a=" attributes. A subclass gives the value text; the name comes from the line
 * the attribute was parsed from, or from a subclass that overrides attributeName.
 */
public abstract class SdpAttribute
{
	/**
	 * Set through setAttributeName, either by the subclass constructor or afterwards by parse.
	 */
	private String name;

	/**
	 * Parses one "a=name[:value]" line (the "a=" prefix is optional). Names without a typed
	 * attribute give a FlagAttribute when there is no value and a StringAttribute otherwise.
	 * A malformed value of a typed attribute throws from that attribute's parser.
	 */
	public static SdpAttribute parse(String line)
	{
		String text = line.startsWith("a=") ? line.substring(2) : line;
		// Only the first colon splits, so "rtpmap:96 opus/48000/2" gives name "rtpmap" and value
		// "96 opus/48000/2", and later colons stay in the value.
		int index = Messages.indexOf(text, ":");
		String name = (index == -1) ? text : Messages.substring(text, 0, index);
		String value = (index == -1) ? null : text.substring(index + 1);

		SdpAttribute attribute;
		// These five names give their fixed classes whatever value follows.
		if (name.equals("sendrecv"))
		{
			attribute = new SendRecvAttribute();
		}
		else if (name.equals("sendonly"))
		{
			attribute = new SendOnlyAttribute();
		}
		else if (name.equals("recvonly"))
		{
			attribute = new RecvOnlyAttribute();
		}
		else if (name.equals("inactive"))
		{
			attribute = new InactiveAttribute();
		}
		else if (name.equals("rtcp-mux"))
		{
			attribute = new RtcpMuxAttribute();
		}
		else if (value == null)
		{
			attribute = FlagAttribute.fromString(value);
		}
		else if (name.equals("ptime") || name.equals("maxptime"))
		{
			// ptime and maxptime share one class; the name set below keeps them apart when
			// printed.
			attribute = LongAttribute.fromString(value);
		}
		else if (name.equals("quality"))
		{
			attribute = QualityAttribute.fromString(value);
		}
		else if (name.equals("rtcp"))
		{
			attribute = ConnectionAttribute.fromString(value);
		}
		else if (name.equals("remote-candidates"))
		{
			attribute = CandidatesAttribute.fromString(value);
		}
		else if (name.equals("ssrc"))
		{
			attribute = NamedAttribute.parse(value);
		}
		else if (name.equals("tool"))
		{
			attribute = ToolAttribute.of(value);
		}
		else if (name.equals("candidate"))
		{
			attribute = CandidateAttribute.fromString(value);
		}
		else if (name.equals("crypto"))
		{
			attribute = CryptoAttribute.fromString(value);
		}
		else if (name.equals("fingerprint"))
		{
			attribute = IceCredentialsAttribute.fromString(value);
		}
		else if (name.equals("ice-ufrag"))
		{
			attribute = new UfragAttribute(value);
		}
		else if (name.equals("ice-pwd"))
		{
			attribute = new PasswordAttribute(value);
		}
		else if (name.equals("setup"))
		{
			attribute = new TextAttribute(value);
		}
		else if (name.equals("rtpmap"))
		{
			attribute = MediaFormatAttribute.fromString(value);
		}
		else if (name.equals("sctpmap"))
		{
			attribute = SctpAttribute.fromString(value);
		}
		else if (name.equals("max-message-size"))
		{
			attribute = SctpMessageSizeAttribute.fromString(value);
		}
		else
		{
			// Any other name with a value is kept as plain text.
			attribute = StringAttribute.fromString(value);
		}
		// This overwrites any name the constructor set, so the printed name is always the one that
		// was parsed.
		attribute.setAttributeName(name);
		return attribute;
	}

	/**
	 * Whether attributes of this type may appear in a media description.
	 */
	public static boolean isMediaAttribute(Class type)
	{
		// The check compares exact classes, so a subclass is accepted only when it is listed
		// itself, as the send and receive direction classes are.
		return type == FlagAttribute.class || type == StringAttribute.class || type == TextAttribute.class
			|| type == LongAttribute.class || type == QualityAttribute.class || type == ConnectionAttribute.class
			|| type == CandidatesAttribute.class || type == NamedAttribute.class || type == CandidateAttribute.class
			|| type == CryptoAttribute.class || type == IceCredentialsAttribute.class || type == UfragAttribute.class
			|| type == PasswordAttribute.class || type == SendRecvAttribute.class || type == SendOnlyAttribute.class
			|| type == RecvOnlyAttribute.class || type == InactiveAttribute.class || type == RtcpMuxAttribute.class
			|| type == MediaFormatAttribute.class || type == SctpAttribute.class || type == SctpMessageSizeAttribute.class
			|| type == IgnoredAttribute.class || type == FmtpAttribute.class || type == RtcpFeedbackAttribute.class;
	}

	/**
	 * Whether attributes of this type may appear at session level.
	 */
	public static boolean isSessionAttribute(Class type)
	{
		// A narrower list: SCTP, rtpmap, candidate and other media-only classes are rejected here.
		return type == FlagAttribute.class || type == StringAttribute.class || type == TextAttribute.class
			|| type == ToolAttribute.class || type == CryptoAttribute.class || type == IceCredentialsAttribute.class
			|| type == UfragAttribute.class || type == PasswordAttribute.class || type == SendRecvAttribute.class
			|| type == SendOnlyAttribute.class || type == RecvOnlyAttribute.class || type == InactiveAttribute.class;
	}

	String attributeName()
	{
		return name;
	}

	/**
	 * The text after the colon, or null for a flag.
	 */
	abstract String attributeValue();

	void setAttributeName(String value)
	{
		this.name = value;
	}

	@Override
	public String toString()
	{
		// A null value prints the bare "a=name" form used by flags; otherwise the name and value
		// are joined with a colon.
		String value = attributeValue();
		if (value == null)
		{
			return Messages.concat("a=", attributeName());
		}
		return Messages.concat("a=", attributeName(), ":", value);
	}
}
