/*
 * Turns a three-argument CompositeHandler dispatch into owner.handleRtpPacket with an RtpPacket, a
 * Request and an endpoint; Exceptions from it are caught and dropped.
 */
package net.oblerex;

import codec.binary.CompositeHandler;

class TripleCallbackBridge
    extends CompositeHandler
{
    final IceMediaStream owner;
    final IceMediaStream source;
    TripleCallbackBridge(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(RtpPacket data0, Request data1, InetEndpoint data2)
    {
        try
        {
            owner.handleRtpPacket(data0, data1, data2);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void dispatch(Object data0, Object data1, Object data2)
    {
        // The casts run before the try, so a wrongly typed argument throws ClassCastException to
        // the dispatcher.
        forward((RtpPacket)(data0), (Request)(data1), (InetEndpoint)(data2));
    }
}
