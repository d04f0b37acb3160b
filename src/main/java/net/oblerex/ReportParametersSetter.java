/*
 * Writes a parameter map into an ErrorMessage through SdpMessageCodec; process casts the target
 * first, and exceptions from the write are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class ReportParametersSetter extends ParamHandler
{
	public void write(ErrorMessage message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeErrorMessageFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((ErrorMessage)target, parameters);
	}
}
