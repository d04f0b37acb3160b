/*
 * Wraps a Callback2 so each packet goes through sendPacket, which logs its size only while
 * connection.dtlsSession is null and then hands it unchanged to the delegate.
 */
package net.oblerex;

import java.util.Locale;

import codec.binary.Callback2;
import codec.binary.Log;

class DtlsPacketSender extends Callback2
{
	final DtlsConnection connection;
	
	final Callback2 delegate;
	
	DtlsPacketSender (DtlsConnection connection, Callback2 delegate)
	{
		super();
		this.connection = connection;
		this.delegate = delegate;
	}
	
	public void sendPacket (byte[] packet)
	{
	    if (connection.dtlsSession == null)
	    {
    	    Log.debug(String.format(Locale.getDefault (), "Sending DTLS packet (%d bytes).", packet.length));
	    }
	    
		delegate.invoke (packet);
	}

    @Override
    public void invoke(Object object) 
    {
        sendPacket ((byte[])object);
    }
}
