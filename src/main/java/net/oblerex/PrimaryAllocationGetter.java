/*
 * Supplies a new MediaDescription from SdpMessageCodec through getContentBytes, or null when
 * creating it throws.
 */
package net.oblerex;

import codec.binary.ObjectFactory;

final class PrimaryAllocationGetter extends ObjectFactory
{
	public MediaDescription get()
	{
		try
		{
			return SdpMessageCodec.createMediaDescription();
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
