/*
 * Applies one key and value to an AnswerMessage through SdpMessageCodec.applyAnswerField, and
 * ignores any exception from that call.
 */
package net.oblerex;

import codec.binary.Listener;

final class ProfileSetter extends Listener
{
	public void apply(AnswerMessage message, String key, String value)
	{
		try
		{
			SdpMessageCodec.applyAnswerField(message, key, value);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void onEvent(Object target, String key, String value)
	{
		apply((AnswerMessage)target, key, value);
	}
}
