/*
 * Writes a parameter map into an AnswerResponse through SdpMessageCodec; process casts the target
 * first, and exceptions from the write are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class ContextParametersSetter extends ParamHandler
{
	public void write(AnswerResponse message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeAnswerResponseFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((AnswerResponse)target, parameters);
	}
}
