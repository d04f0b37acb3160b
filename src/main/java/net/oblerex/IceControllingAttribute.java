/*
 * Holds a long that parse reads with ArrayCopy.readLong from offset 0 and encodeBody writes with
 * ArrayCopy.toBytes; toString prints it after PRIORITY using LongFormatter.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.LongFormatter;
import codec.binary.Messages;

class IceControllingAttribute extends StunAttribute
{
	public static IceControllingAttribute parse(byte[] bytes)
	{
		IceControllingAttribute other = new IceControllingAttribute();
		// Unlike PriorityAttribute, which uses readUnsignedLong and toBytes2, this class reads and
		// writes with the readLong and toBytes pair.
		other.setValue(ArrayCopy.readLong(bytes, 0));
		return other;
	}

	private long value;
	public long getValue()
	{
		return this.value;
	}

	@Override
	byte[] encodeBody() {
		return ArrayCopy.toBytes(this.getValue());
	}

	public void setValue(long value)
	{
		this.value = value;
	}

	private IceControllingAttribute() {
		// Used for decoding
	}

	public IceControllingAttribute(long value)
	{
		this.setValue(value);
	}

    @Override
    public String toString() {
    	return Messages.format("PRIORITY {0}", LongFormatter.format(this.getValue()));
    }
}
