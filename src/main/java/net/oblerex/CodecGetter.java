/*
 * Supplies a new OfferAnswerResponse from SdpMessageCodec through getContentBytes, or null when
 * creating it throws.
 */
package net.oblerex;

import codec.binary.ObjectFactory;

final class CodecGetter extends ObjectFactory
{
	public OfferAnswerResponse get()
	{
		try
		{
			return SdpMessageCodec.createOfferAnswerResponse();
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
