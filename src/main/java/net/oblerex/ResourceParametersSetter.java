/*
 * Writes a parameter map into an EmptyRequest through SdpMessageCodec; process casts the target
 * first, and exceptions from the write are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class ResourceParametersSetter extends ParamHandler
{
	public void write(EmptyRequest message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeEmptyRequestFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((EmptyRequest)target, parameters);
	}
}
