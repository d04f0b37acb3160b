/*
 * Callback adapter that TurnChannel registers as its handler's request-sent handler; invoke casts
 * to RequestContext and routes it through callHandleRequest into the target's private
 * handleRequest, discarding exceptions.
 */
package net.oblerex;

import codec.binary.Callback2;

class RequestRelay extends Callback2
{
	final TurnChannel target;
	final TurnChannel owner;
	
    RequestRelay(TurnChannel owner, TurnChannel target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onRequest(net.oblerex.RequestContext object)
    {
        try
        {
            TurnChannel.callHandleRequest(this.target, object);
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void invoke (Object o1)
    {
		this.onRequest ((net.oblerex.RequestContext)o1);
	}
}
