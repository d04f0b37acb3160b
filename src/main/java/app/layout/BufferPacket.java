/*
 * Holds one PacketBuffer on top of PacketBase; getBuffer returns null until setBuffer stores one.
 */
package app.layout;

class BufferPacket extends PacketBase
{
	private PacketBuffer buffer;

	public BufferPacket()
	{
	}
	public PacketBuffer getBuffer()
	{
		return (this.buffer);
	}
	public void setBuffer(PacketBuffer buffer)
	{
		this.buffer = buffer;
	}
}
