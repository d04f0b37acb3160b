/*
 * Writes a parameter map into an IceCandidate through SdpMessageCodec; process casts the target
 * first, and exceptions from the write are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class ConnectionParametersSetter extends ParamHandler
{
	public void write(IceCandidate message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeIceCandidateFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((IceCandidate)target, parameters);
	}
}
