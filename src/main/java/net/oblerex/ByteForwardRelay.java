/*
 * Adapter that TurnChannel installs as its handler's unmatched-message handler; dispatch casts the
 * arguments and hands the bytes, sender and forwarded flag to the target's private dispatchBytes.
 */
package net.oblerex;

class ByteForwardRelay extends codec.binary.CompositeHandler
{
	final TurnChannel target;
	final TurnChannel owner;
	
    ByteForwardRelay(TurnChannel owner, TurnChannel target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onForwardBytes (byte[] object, InetEndpoint from, Boolean forwarded)
    {
        try
        {
            // A null third argument fails at booleanValue, and that exception is swallowed along
            // with any other.
            TurnChannel.callDispatchBytes(target, object, from, forwarded.booleanValue());
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void dispatch (Object o1, Object o2, Object o3)
    {
		this.onForwardBytes ((byte[])o1, (InetEndpoint)o2, (Boolean)o3);
	}
}
