/*
 * Callback adapter whose invoke casts its single argument to ExtendedResult and passes it on; an
 * argument of another type makes the cast throw ClassCastException outside the try block, so that
 * failure is not swallowed.
 */
package net.oblerex;

/**
 * Passes TURN allocate responses to the stream's handleTurnAllocateResponseWrapper; exceptions are swallowed.
 */
class ExtendedResultRelay extends codec.binary.Callback2
{
	final IceMediaStream target;
	final IceMediaStream owner;
	
	ExtendedResultRelay(IceMediaStream owner, IceMediaStream target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onExtended(net.oblerex.ExtendedResult object)
    {
        try
        {
        	this.target.handleTurnAllocateResponseWrapper (object);
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void invoke (Object o1)
    {
    	this.onExtended ((net.oblerex.ExtendedResult)o1);
    }
}
