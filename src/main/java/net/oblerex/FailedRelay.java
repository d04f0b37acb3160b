package net.oblerex;

/**
 * Passes failure results to the target stream; handler exceptions are dropped.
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
            net.oblerex.IceMediaStream.onFailed (this.target, object);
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
