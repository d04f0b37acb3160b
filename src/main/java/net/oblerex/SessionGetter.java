/*
 * Supplies a new EmptyStateMessage from SdpMessageCodec through getContentBytes, or null when
 * creating it throws.
 */
package net.oblerex;

import codec.binary.ObjectFactory;

final class SessionGetter extends ObjectFactory
{
	public EmptyStateMessage get()
	{
		try
		{
			return SdpMessageCodec.createEmptyStateMessage();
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
