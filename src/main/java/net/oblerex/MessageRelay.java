/*
 * Adapter that TurnChannel installs as its unexpected-request handler; dispatch casts the message,
 * sender and forwarded flag and passes them through callDispatchMessage to the target's private
 * dispatchMessage, dropping any exception.
 */
package net.oblerex;

class MessageRelay extends codec.binary.CompositeHandler
{
	final TurnChannel target;
	final TurnChannel owner;
	
    MessageRelay(TurnChannel owner, TurnChannel target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onMessage(net.oblerex.Message object, InetEndpoint addr, Boolean isForwarded)
    {
        try
        {
            TurnChannel.callDispatchMessage(target, object, addr, isForwarded.booleanValue());
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void dispatch (Object o1, Object o2, Object o3)
    {
		this.onMessage ((net.oblerex.Message)o1, (InetEndpoint) o2, (Boolean)o3);
	}
}
