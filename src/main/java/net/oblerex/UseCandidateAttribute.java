/*
 * Holds a long that parse reads with ArrayCopy.readUnsignedLong from offset 0 and encodeBody
 * writes with ArrayCopy.toBytes2; toString prints it after ICE-CONTROLLING using LongFormatter.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.LongFormatter;
import codec.binary.Messages;

class UseCandidateAttribute extends StunAttribute
{
	public static UseCandidateAttribute parse(byte[] bytes)
	{
		UseCandidateAttribute other = new UseCandidateAttribute();
		// This class uses the same read and write pair as PriorityAttribute, so the two classes
		// differ only in their toString label.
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

	private UseCandidateAttribute() {
		// Used for decoding
	}
	public UseCandidateAttribute(long value)
	{
		this.setValue(value);
	}

    @Override
    public String toString() {
    	return Messages.format("ICE-CONTROLLING {0}", LongFormatter.format(this.getValue()));
    }
}
