/*
 * Applies one key and value to an EmptyStateMessage through SdpMessageCodec; a failing apply is
 * ignored, but a wrong target type throws.
 */
package net.oblerex;

import codec.binary.Listener;

final class SessionSetter extends Listener
{
	public void apply(EmptyStateMessage message, String key, String value)
	{
		try
		{
			SdpMessageCodec.applyEmptyStateMessageField(message, key, value);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void onEvent(Object target, String key, String value)
	{
		apply((EmptyStateMessage)target, key, value);
	}
}
