/*
 * Carries one packet's buffer, timestamp and keyframe flag as plain fields with no checks. Until
 * set, the flag is false, the timestamp is 0 and the buffer is null.
 */
package app.layout;

public class MarkedPacket extends PacketBase
{
	private boolean keyframe;
	private PacketBuffer buffer;
	private long timestamp;

	public MarkedPacket()
	{
	}
	public boolean isKeyframe()
	{
		return (this.keyframe);
	}
	public PacketBuffer getBuffer()
	{
		return (this.buffer);
	}
	public long getTimestamp()
	{
		return (this.timestamp);
	}
	public void setKeyframe(boolean keyframe)
	{
		this.keyframe = keyframe;
	}
	public void setBuffer(PacketBuffer buffer)
	{
		this.buffer = buffer;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
