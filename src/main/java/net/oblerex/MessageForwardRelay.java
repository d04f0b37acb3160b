/*
 * Adapter that TurnChannel installs as its handler's response handler; dispatch casts the message,
 * sender and forwarded flag and calls the target's package-private relayMessage directly, with no
 * static bridge, dropping any exception it throws.
 */
package net.oblerex;

class MessageForwardRelay extends codec.binary.CompositeHandler
{
	final TurnChannel target;
	final TurnChannel owner;
	
    MessageForwardRelay(TurnChannel owner, TurnChannel target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onForwardMessage (net.oblerex.Message object, InetEndpoint from, Boolean forwarded)
    {
        try
        {
            target.relayMessage(object, from, forwarded.booleanValue());
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void dispatch (Object o1, Object o2, Object o3)
    {
		this.onForwardMessage ((net.oblerex.Message)o1, (InetEndpoint)o2, (Boolean)o3);
	}
}
