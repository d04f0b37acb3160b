/*
 * Supplies a new MediaFormat from SdpMessageCodec through getContentBytes, or null when creating
 * it throws.
 */
package net.oblerex;

import codec.binary.ObjectFactory;

final class OtherChannelGetter extends ObjectFactory
{
	public MediaFormat get()
	{
		try
		{
			return SdpMessageCodec.createMediaFormat();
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
