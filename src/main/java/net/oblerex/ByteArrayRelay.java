/*
 * Adapter that TurnChannel installs as its handler's sent-message handler: dispatch casts the
 * bytes and two endpoints and passes them through callDeliverBytes to the target's private
 * deliverBytes.
 */
package net.oblerex;

class ByteArrayRelay extends codec.binary.CompositeHandler
{
	final TurnChannel target;
	final TurnChannel owner;
	
    ByteArrayRelay(TurnChannel owner, TurnChannel target)
	{
	    this.owner  = owner;
	    this.target = target;
    }

    public void onBytes(byte[] object, InetEndpoint addr1,  InetEndpoint addr2)
    {
        try
        {
            // Any exception from the target is caught and dropped, so it never reaches whoever
            // called dispatch.
            TurnChannel.callDeliverBytes(target, object, addr1, addr2);
        }
        catch(Exception e)
        {
        }
	}
	
	@Override
	public void dispatch (Object o1, Object o2, Object o3)
    {
		this.onBytes ((byte[])o1, (InetEndpoint)o2, (InetEndpoint)o3);
	}
}
