package net.oblerex;

/**
 * Passes STUN bind successes on to the target stream's handleTurnPermissionFailure; exceptions are dropped.
 */
class TransportRelay extends codec.binary.Callback2
{
	final IceMediaStream target;
	final IceMediaStream owner;
	
    TransportRelay(IceMediaStream owner, IceMediaStream target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onTransport(net.oblerex.TransportInfo object)
    {
        try
        {
        	this.target.handleTurnPermissionFailure (object);
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void invoke (Object o1)
    {
    	// A non-TransportInfo argument throws ClassCastException outside the try.
    	this.onTransport ((net.oblerex.TransportInfo)o1);
    }
}
