/*
 * Writes a parameter map into an OfferMessage through SdpMessageCodec; process casts the target
 * first, and write exceptions are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class ParametersSetter extends ParamHandler
{
	public void write(OfferMessage message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeOfferFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((OfferMessage)target, parameters);
	}
}
