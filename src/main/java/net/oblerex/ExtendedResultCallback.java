package net.oblerex;

/**
 * Passes STUN bind responses to handleStunBindResponse, a different method from the one
 * ExtendedResultRelay calls.
 */
class ExtendedResultCallback extends codec.binary.Callback2
{
	final IceMediaStream target;
	final IceMediaStream owner;
	
	ExtendedResultCallback(IceMediaStream owner, IceMediaStream target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onExtendedResult(net.oblerex.ExtendedResult object)
    {
        try
        {
            this.target.handleStunBindResponse (object);
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void invoke (Object o1)
    {
    	// The cast runs before the try, so a wrong argument type still propagates to the caller.
    	this.onExtendedResult ((net.oblerex.ExtendedResult)o1);
    }
}
