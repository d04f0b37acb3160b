package net.oblerex;

/**
 * Passes TURN allocate successes to the target stream's handleTurnPermissionResponse and discards any exceptions.
 */
class AllocateRelay extends codec.binary.Callback2
{
	final IceMediaStream target;
	final IceMediaStream owner;
	
    AllocateRelay(IceMediaStream owner, IceMediaStream target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onAllocate(net.oblerex.AllocateInfo object)
    {
        try
        {
            this.target.handleTurnPermissionResponse (object);
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void invoke (Object o1)
    {
    	this.onAllocate ((net.oblerex.AllocateInfo)o1);
    }
}
