/*
 * Turns a three-argument CompositeHandler dispatch into owner.sendRtcpPacket with a Message, a
 * Request and an endpoint; Exceptions from it are caught and dropped.
 */
package net.oblerex;

import codec.binary.CompositeHandler;

class MessageBridge
    extends CompositeHandler
{
    final MediaTransport owner;
    final MediaTransport source;
    MessageBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(Message data0, Request data1, InetEndpoint data2)
    {
        try
        {
            owner.sendRtcpPacket(data0, data1, data2);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void dispatch(Object data0, Object data1, Object data2)
    {
        // The casts happen outside the try, so a wrongly typed argument throws ClassCastException
        // to the caller.
        forward((Message)(data0), (Request)(data1), (InetEndpoint)(data2));
    }
}
