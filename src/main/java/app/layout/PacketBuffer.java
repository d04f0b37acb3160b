/*
 * Pairs a byte array, sized by BufferSizes.getMaxSize at construction, with a length that marks
 * how many leading bytes are in use. setLength stores any value unchecked.
 */
package app.layout;

public class PacketBuffer
{
	private byte[] data;
	private int length;

	public PacketBuffer()
	{
		setLength(0);
		setData(new byte[BufferSizes.getMaxSize()]);
	}
	public byte[] getData()
	{
		return (this.data);
	}
	public int getLength()
	{
		return (this.length);
	}
	private void setData(byte[] data)
	{
		this.data = data;
	}
	public void setLength(int length)
	{
		this.length = length;
	}
}
