/*
 * Writes a parameter map into a RejectResponse through SdpMessageCodec; process casts the target
 * first, and exceptions from the write are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class StreamParametersSetter extends ParamHandler
{
	public void write(RejectResponse message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeRejectResponseFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((RejectResponse)target, parameters);
	}
}
