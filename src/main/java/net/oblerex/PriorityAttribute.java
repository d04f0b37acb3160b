/*
 * Holds a long that parse reads with ArrayCopy.readUnsignedLong from offset 0 and encodeBody
 * writes with ArrayCopy.toBytes2; toString prints it after ICE-CONTROLLED using LongFormatter.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.LongFormatter;
import codec.binary.Messages;

class PriorityAttribute extends StunAttribute
{
    public static PriorityAttribute parse(byte[] bytes) {
        PriorityAttribute other = new PriorityAttribute();
        // This read pairs with toBytes2 in encodeBody; IceControllingAttribute uses the readLong
        // and toBytes pair instead.
        other.setValue(ArrayCopy.readUnsignedLong(bytes, 0));
        return other;
    }

	private long value;
	public long getValue()
	{
		return this.value;
	}

	@Override
	byte[] encodeBody() {
		return ArrayCopy.toBytes2(this.getValue());
	}

	public void setValue(long value)
	{
		this.value = value;
	}

	private PriorityAttribute() {
		// Used for decoding
	}
	public PriorityAttribute(long value)
	{
		this.setValue(value);
	}

    @Override
    public String toString() {
    	return Messages.format("ICE-CONTROLLED {0}", LongFormatter.format(this.getValue()));
    }
}
