/*
 * Supplies an ErrorKind from SdpMessageCodec.createSessionDescription through getContentBytes, or
 * null when creating it throws.
 */
package net.oblerex;

import codec.binary.ObjectFactory;

final class ConfigGetter extends ObjectFactory
{
	public ErrorKind get()
	{
		try
		{
			return SdpMessageCodec.createSessionDescription();
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	@Override
	public Object getContentBytes()
	{
		return get();
	}
}
