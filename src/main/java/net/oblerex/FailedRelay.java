package net.oblerex;

/**
 * Passes TURN allocate failures to the target stream's handleTurnAllocateErrorWrapper; handler exceptions are dropped.
 */
class FailedRelay extends codec.binary.Callback2
{
	final IceMediaStream target;
	final IceMediaStream owner;
	
	FailedRelay(IceMediaStream owner, IceMediaStream target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onFailed(net.oblerex.FailedResult object)
    {
        try
        {
            this.target.handleTurnAllocateErrorWrapper (object);
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void invoke (Object o1)
    {
    	this.onFailed ((net.oblerex.FailedResult)o1);
    }
}
