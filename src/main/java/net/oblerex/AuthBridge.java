/*
 * Adapts MessageSender's untyped four-argument dispatch into a typed call of owner.sendRtpPacket,
 * dropping any Exception that call throws.
 */
package net.oblerex;

import codec.binary.MessageSender;

class AuthBridge
    extends MessageSender
{
    final MediaTransport owner;
    final MediaTransport source;
    AuthBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(Message data0, Request data1, InetEndpoint data2, Boolean data3)
    {
        try
        {
            // data3 is unboxed inside the try, so a null Boolean throws there, the throw is
            // swallowed and nothing is sent.
            owner.sendRtpPacket(data0, data1, data2, data3.booleanValue());
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void dispatch(Object data0, Object data1, Object data2, Object data3)
    {
        forward((Message)(data0), (Request)(data1), (InetEndpoint)(data2), (Boolean)(data3));
    }
}
