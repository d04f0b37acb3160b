/*
 * Turns a three-argument CompositeHandler dispatch into a typed call of owner.onDatagram with a
 * byte array and two endpoints; Exceptions from onDatagram are caught and dropped.
 */
package net.oblerex;

import codec.binary.CompositeHandler;

class BytesBridge
    extends CompositeHandler
{
    final MediaTransport owner;
    final MediaTransport source;
    BytesBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(byte[] data0, InetEndpoint data1, InetEndpoint data2)
    {
        try
        {
            owner.onDatagram(data0, data1, data2);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void dispatch(Object data0, Object data1, Object data2)
    {
        // The casts sit outside the try, so a wrongly typed argument throws ClassCastException to
        // the dispatcher.
        forward((byte[])(data0), (InetEndpoint)(data1), (InetEndpoint)(data2));
    }
}
