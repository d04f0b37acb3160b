/*
 * Writes a parameter map into a RejectReason through SdpMessageCodec; process casts the target
 * first, and exceptions from the write are ignored.
 */
package net.oblerex;

import java.util.HashMap;

import codec.binary.ParamHandler;

final class TrackParametersSetter extends ParamHandler
{
	public void write(RejectReason message, HashMap parameters)
	{
		try
		{
			SdpMessageCodec.writeRejectReasonFields(message, parameters);
		}
		catch(Exception ex)
		{
		}
	}
	
	@Override
	public void process(Object target, HashMap parameters)
	{
		write((RejectReason)target, parameters);
	}
}
