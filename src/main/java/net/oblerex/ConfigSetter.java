/*
 * Applies one key and value to an ErrorKind through SdpMessageCodec.applySessionDescriptionField,
 * and ignores any exception from that call.
 */
package net.oblerex;

import codec.binary.Listener;

final class ConfigSetter extends Listener
{
	public void apply(ErrorKind message, String key, String value)
	{
		try
		{
			SdpMessageCodec.applySessionDescriptionField(message, key, value);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void onEvent(Object target, String key, String value)
	{
		apply((ErrorKind)target, key, value);
	}
}
