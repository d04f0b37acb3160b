/*
 * Writes a parameter map into an EmptyResponse through SdpMessageCodec; process casts the target
 * first, and exceptions from the write are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class SubscriptionParametersSetter extends ParamHandler
{
	public void write(EmptyResponse message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeEmptyResponseFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((EmptyResponse)target, parameters);
	}
}
