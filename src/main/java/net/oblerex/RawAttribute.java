/*
 * Holds an SDP bandwidth line as its type and value text. It can be parsed from a whole line and
 * written back with toString.
 */
package net.oblerex;

import codec.binary.Messages;

/**
 * An SDP bandwidth line, "b=type:value", kept as its two text parts.
 */
public class RawAttribute
{
	private String type;
	private String value;

	public static RawAttribute parse(String line)
	{
		// The first two characters, the "b=" prefix, are dropped. A line shorter than two
		// characters makes substring throw StringIndexOutOfBoundsException.
		String text = line.substring(2);
		int index = Messages.indexOf(text, ":");
		// With no colon, the whole remainder is the type and the value stays null; toString then
		// writes the line without a colon. "b=AS:512" gives type "AS" and value "512".
		if (index == -1)
		{
			return new RawAttribute(text, null);
		}
		return new RawAttribute(Messages.substring(text, 0, index), text.substring(index + 1));
	}

	public RawAttribute(String type, String value)
	{
		this.type = type;
		this.value = value;
	}

	public String getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		if (getValue() == null)
		{
			return Messages.concat("b=", getType());
		}
		return Messages.concat("b=", getType(), ":", getValue());
	}
}
