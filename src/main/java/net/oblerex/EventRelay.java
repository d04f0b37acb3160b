/*
 * Adapter that lets a generic Callback2 deliver a FailedResult to one IceMediaStream.
 */
package net.oblerex;

/**
 * Passes STUN bind failures to the target stream's handleStunBindError; handler exceptions are
 * dropped.
 */
class EventRelay extends codec.binary.Callback2
{
	final IceMediaStream target;
	final IceMediaStream owner;
	
	EventRelay(IceMediaStream owner, IceMediaStream target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onFailed(net.oblerex.FailedResult object)
    {
        try
        {
            this.target.handleStunBindError (object);
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void invoke (Object o1)
    {
    	// The cast runs before onFailed's try, so an argument of another type throws
    	// ClassCastException to the caller.
    	this.onFailed ((net.oblerex.FailedResult)o1);
    }
}
