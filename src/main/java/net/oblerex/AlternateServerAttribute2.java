/*
 * Holds a text value: parse decodes all the bytes with Charsets, trims the result and drops
 * trailing NUL characters; encodeBody encodes the value back with Charsets, and toString prints it
 * after the label REALM.
 */
package net.oblerex;

import codec.binary.ByteArrays;
import codec.binary.Charsets;
import codec.binary.Messages;

class AlternateServerAttribute2 extends StunAttribute
{
	public static AlternateServerAttribute2 parse(byte[] bytes)
	{
		String value = Charsets.getInstance().decodeRange(bytes, 0, ByteArrays.length(bytes)).trim();
		// Strip trailing null padding.
		while (value.endsWith("\0")) {
			value = Messages.substring(value, 0, Messages.length(value) - 1);
		}

		AlternateServerAttribute2 other = new AlternateServerAttribute2();
		other.setZeroAddress(value);
		return other;
	}

	private String value;
	public String getValue()
	{
		return this.value;
	}

	@Override
	byte[] encodeBody() {
		return Charsets.getInstance().encode(this.getValue());
	}

	public void setZeroAddress(String value)
	{
		// A 127-character value passes and a 128-character value throws, so parse also fails on
		// longer decoded input.
		if (Messages.length(value) > 127) {
			throw rethrow(new Exception("value must have fewer than 128 characters."));
		}
		this.value = value;
	}

	private AlternateServerAttribute2() {
		// Used for decoding
	}

	public AlternateServerAttribute2(String value)
	{
		this.setZeroAddress(value);
	}

    @Override
    public String toString() {
    	return Messages.format("REALM {0}", this.getValue());
    }

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so the original Exception propagates unchanged and nothing is
		// ever returned; callers write throw only to satisfy the compiler.
		throw (T) thrown;
	}
}
