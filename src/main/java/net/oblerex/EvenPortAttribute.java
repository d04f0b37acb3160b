/*
 * Holds an 8-byte token: the constructor, and therefore parse, throws on any other length;
 * encodeBody returns the stored array itself, and toString prints it in hex after
 * RESERVATION-TOKEN.
 */
package net.oblerex;

import codec.binary.ByteArrays;
import codec.binary.Messages;
import codec.binary.ArrayCopy;

class EvenPortAttribute extends StunAttribute
{
	public static EvenPortAttribute parse(byte[] bytes)
	{
		// The input array itself becomes the token, so a 7-byte or 9-byte input throws.
		return new EvenPortAttribute(bytes);
	}

	private byte[] token;
	public byte[] getToken()
	{
		return this.token;
	}

	@Override
	byte[] encodeBody() {
		return this.getToken();
	}

	public void setZeroIpv6Bytes(byte[] value)
	{
		this.token = value;
	}

	public EvenPortAttribute(byte[] token)
	{
		if (ByteArrays.length(token) != 8) {
			throw rethrow(new Exception("token must be 8 bytes."));
		}
		this.setZeroIpv6Bytes(token);
	}

    @Override
    public String toString() {
    	return Messages.format("RESERVATION-TOKEN {0}", ArrayCopy.toHex(this.getToken()));
    }

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
