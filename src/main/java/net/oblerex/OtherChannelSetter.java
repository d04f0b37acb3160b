/*
 * Applies one key and value to a MediaFormat through SdpMessageCodec, and ignores any exception
 * from that call.
 */
package net.oblerex;

import codec.binary.Listener;

final class OtherChannelSetter extends Listener
{
	public void apply(MediaFormat message, String key, String value)
	{
		try
		{
			SdpMessageCodec.applyMediaFormatField(message, key, value);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void onEvent(Object target, String key, String value)
	{
		apply((MediaFormat)target, key, value);
	}
}
