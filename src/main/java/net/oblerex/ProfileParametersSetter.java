/*
 * Writes a parameter map into an AnswerMessage through SdpMessageCodec; process casts the target
 * first, and exceptions from the write are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class ProfileParametersSetter extends ParamHandler
{
	public void write(AnswerMessage message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeAnswerFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((AnswerMessage)target, parameters);
	}
}
