/*
 * Groups the packets of one frame with a shared PacketBuffer and timestamp. The constructor starts
 * with an empty list, so getPackets is never null unless setPackets is passed null. The raw
 * ArrayList accepts elements of any type.
 */
package app.layout;

import java.util.ArrayList;

class FrameBundle extends PacketBase
{
	private ArrayList packets;
	private PacketBuffer buffer;
	private long timestamp;

	public FrameBundle()
	{
		setPackets(new ArrayList());
	}
	public ArrayList getPackets()
	{
		return (this.packets);
	}
	public PacketBuffer getBuffer()
	{
		return (this.buffer);
	}
	public long getTimestamp()
	{
		return (this.timestamp);
	}
	public void setPackets(ArrayList packets)
	{
		this.packets = packets;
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
