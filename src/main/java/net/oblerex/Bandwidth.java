/*
 * Splits a k= line at its first colon into method and key, and toString rebuilds the line from
 * those two parts.
 */
package net.oblerex;

import codec.binary.Messages;

/**
 * The SDP encryption key line, "k=method[:key]". Subclasses name a fixed method (PromptAttribute
 * is "prompt").
 */
public class Bandwidth
{
	private String method;
	private String key;

	/**
	 * Parses a "k=" line.
	 */
	public static Bandwidth parse(String line)
	{
		// Expects the line to start with the two characters "k="; they are dropped without being
		// checked.
		String text = line.substring(2);
		int index = Messages.indexOf(text, ":");
		String method = (index == -1) ? text : Messages.substring(text, 0, index);
		// Everything after the first colon is the key, so "k=clear:ab:cd" gives method "clear" and
		// key "ab:cd".
		String key = (index == -1) ? null : text.substring(index + 1);
		// The prompt method gets its own subclass, and any key on the line is not passed to it.
		if (method.equals("prompt"))
		{
			return new PromptAttribute();
		}
		Bandwidth bandwidth = new Bandwidth();
		bandwidth.method = method;
		bandwidth.key = key;
		return bandwidth;
	}

	String attributeName()
	{
		return method;
	}

	public String getKey()
	{
		return key;
	}

	/**
	 * The line's value, "method[:key]"; Base64Key and UriValue write their own.
	 */
	String describe()
	{
		if (getKey() == null)
		{
			return attributeName();
		}
		return Messages.concat(attributeName(), ":", getKey());
	}

	@Override
	public String toString()
	{
		return Messages.concat("k=", describe());
	}
}
