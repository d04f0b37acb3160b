/*
 * Mutable holder for a description, priority, media stream, candidate packet, port and timestamp,
 * each read and written through a plain getter and setter.
 */
package net.oblerex;

class SessionState
{
private Schema description;
public Schema getDescription()
	{
			return description;
	}
private int priority;
public int getPriority()
	{
			return priority;
	}
private IceMediaStream media;
public IceMediaStream getMedia()
	{
			return media;
	}
private RtpPacket candidate;
public RtpPacket getCandidate()
	{
			return candidate;
	}
private int port;
public int getPort()
	{
			return port;
	}
private long timestamp;
public long getTimestamp()
	{
			return timestamp;
	}
/**
 * Fields stay null or zero until set; the setters check no ranges and do not tie the values
 * together.
 */
public SessionState()
	{
	}
public void setDescription(Schema value)
	{
			description = value;
	}
public void setPriority(int value)
	{
			priority = value;
	}
public void setMedia(IceMediaStream value)
	{
			media = value;
	}
public void setCandidate(RtpPacket value)
	{
			candidate = value;
	}
public void setPort(int value)
	{
			port = value;
	}
public void setTimestamp(long value)
	{
			timestamp = value;
	}
}
