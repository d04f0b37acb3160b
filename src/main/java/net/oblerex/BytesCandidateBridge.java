/*
 * Turns a three-argument CompositeHandler dispatch into owner.dispatchPacket with bytes, a Request
 * and an endpoint; Exceptions from that call are caught and dropped.
 */
package net.oblerex;

import codec.binary.CompositeHandler;

class BytesCandidateBridge
    extends CompositeHandler
{
    final MediaTransport owner;
    final MediaTransport source;
    BytesCandidateBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(byte[] data0, Request data1, InetEndpoint data2)
    {
        try
        {
            owner.dispatchPacket(data0, data1, data2);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void dispatch(Object data0, Object data1, Object data2)
    {
        // The casts run before the try, so a wrongly typed argument reaches the caller as
        // ClassCastException.
        forward((byte[])(data0), (Request)(data1), (InetEndpoint)(data2));
    }
}
