/*
 * Applies one key and value to an OfferAnswerMessage through SdpMessageCodec, and ignores any
 * exception from that call.
 */
package net.oblerex;

import codec.binary.Listener;

final class HeaderSetter extends Listener
{
	public void apply(OfferAnswerMessage message, String key, String value)
	{
		try
		{
			SdpMessageCodec.applyOfferAnswerMessageField(message, key, value);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void onEvent(Object target, String key, String value)
	{
		apply((OfferAnswerMessage)target, key, value);
	}
}
