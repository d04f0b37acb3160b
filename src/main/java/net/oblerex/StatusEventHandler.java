/*
 * Callback adapter that casts its payload to an exception and dispatches the exception's message
 * asynchronously as a status event. The event uses the name given at construction and goes through
 * the stored context.
 */
package net.oblerex;

import com.adobe.fre.FREContext;

import codec.binary.Callback2;

class StatusEventHandler extends Callback2
{
	final FREContext context;
	final String eventName;
	final AcceptFunction owner;
	
	StatusEventHandler(AcceptFunction owner, FREContext context, String eventName)
	{
		this.owner = owner;
		this.context = context;
		this.eventName = eventName;
	}
	
	public void dispatchError(Exception error)
	{
		this.context.dispatchStatusEventAsync(this.eventName, ((Exception)error).getMessage());
	}
	
	@Override
	public void invoke(Object value)
	{
		dispatchError((Exception)value);
	}
}
