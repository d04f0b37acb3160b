package net.oblerex;

import codec.binary.ArrayCopy;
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
		if (getFormats().length == 0)
		{
			return text;
		}
		return Messages.concat(text, " ", Messages.join(" ", getFormats()));
	}
}
