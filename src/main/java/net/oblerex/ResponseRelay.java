/*
 * Callback adapter that TurnChannel registers as the response-sent handler; invoke casts to
 * ResponseContext and calls the target's private handleResponse through callHandleResponse,
 * swallowing any exception.
 */
package net.oblerex;

import codec.binary.Callback2;

class ResponseRelay extends Callback2
{
	final TurnChannel target;
	final TurnChannel owner;
	
    ResponseRelay(TurnChannel owner, TurnChannel target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onResponse(net.oblerex.ResponseContext object)
    {
        try
        {
            TurnChannel.callHandleResponse(this.target, object);
        }
        catch(Exception e)
        {
        }
	}

    @Override
    public void invoke (Object o1)
    {
		this.onResponse ((net.oblerex.ResponseContext)o1);
	}
}
