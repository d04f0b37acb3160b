/*
 * Models an SDP m= line. parse splits it on spaces into media type, port, protocol and format
 * tokens, and toString joins them back. The static helpers map the protocol to and from a
 * ServiceLevel profile.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.IntegerFormatter;
import codec.binary.JsonReader;
import codec.binary.Messages;

/**
 * An SDP media line, "m=mediaType port protocol format...".
 */
public class MediaLine
{
	private String mediaType;
	private int port;
	private String protocol;
	private String[] formats;

	public static MediaLine parse(String line)
	{
		// substring(2) drops the "m=" prefix. "m=audio 9 RTP/AVP 0 8" gives media type audio, port
		// 9, protocol RTP/AVP and formats ["0", "8"], taken from index 3 onwards.
		String[] parts = Messages.split(line.substring(2), new char[] { ' ' });
		return new MediaLine(parts[0], JsonReader.parseInt(parts[1]), parts[2], ArrayCopy.slice(parts, 3, parts.length - 3));
	}

	public MediaLine(String mediaType, int port, String protocol, String[] formats)
	{
		this.mediaType = mediaType;
		this.port = port;
		this.protocol = protocol;
		this.formats = formats;
	}

	/**
	 * A media line whose formats are RTP payload types.
	 */
	public MediaLine(String mediaType, int port, String protocol, int[] payloadTypes)
	{
		// Delegates with an empty array of the right length, then fills that same array in place
		// with the decimal payload types.
		this(mediaType, port, protocol, new String[payloadTypes.length]);
		for (int i = 0; i < payloadTypes.length; i++)
		{
			formats[i] = IntegerFormatter.format(payloadTypes[i]);
		}
	}

	public String getMediaType()
	{
		return mediaType;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int value)
	{
		this.port = value;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public String[] getFormats()
	{
		return formats;
	}

	@Override
	public String toString()
	{
		String text = Messages.concat("m=", getMediaType(), " ", String.valueOf(getPort()), " ", getProtocol());
		// With no formats the line ends after the protocol, with no trailing space.
		if (getFormats().length == 0)
		{
			return text;
		}
		return Messages.concat(text, " ", Messages.join(" ", getFormats()));
	}

	/**
	 * The RTP profile of a media line protocol: AVPF (with feedback) is Extended, anything else
	 * Basic.
	 */
	public static ServiceLevel parseProfile(String protocol)
	{
		// Only the suffix is checked, so "UDP/TLS/RTP/SAVPF" is Extended and "RTP/SAVP" is Basic.
		return protocol.endsWith("AVPF") ? ServiceLevel.Extended : ServiceLevel.Basic;
	}

	/**
	 * The media line protocol of an RTP profile, RTP/AVP(F) or with security RTP/SAVP(F).
	 */
	public static String buildProtocol(ServiceLevel profile, boolean secure)
	{
		// Any profile other than Basic appends "F"; for example, Extended with secure true gives
		// "RTP/SAVPF".
		return Messages.concat(secure ? "RTP/SAVP" : "RTP/AVP", (profile == ServiceLevel.Basic) ? "" : "F");
	}
}
