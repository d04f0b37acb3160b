package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Messages;

/**
 * An SDP repeat line, "r=interval duration offset...", with its times kept as written.
 */
public class RepeatEntry
{
	private String interval;
	private String duration;
	private String[] offsets;

	public static RepeatEntry parse(String line)
	{
		String[] parts = Messages.split(line.substring(2), new char[] { ' ' });
		return new RepeatEntry(parts[0], parts[1], ArrayCopy.slice(parts, 2, parts.length - 2));
	}

	public RepeatEntry(String interval, String duration, String[] offsets)
	{
		this.interval = interval;
		this.duration = duration;
		this.offsets = offsets;
	}

	public String getInterval()
	{
		return interval;
	}

	public String getDuration()
	{
		return duration;
	}

	public String[] getOffsets()
	{
		return offsets;
	}

	@Override
	public String toString()
	{
		return Messages.concat("r=", getInterval(), " ", getDuration(), " ", Messages.join(" ", getOffsets()));
	}
}
