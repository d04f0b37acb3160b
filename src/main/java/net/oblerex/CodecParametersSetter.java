/*
 * Writes a parameter map into an OfferAnswerResponse through SdpMessageCodec; process casts the
 * target first, and any exception from the write is ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class CodecParametersSetter extends ParamHandler
{
	public void write(OfferAnswerResponse message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeOfferAnswerResponseFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((OfferAnswerResponse)target, parameters);
	}
}
