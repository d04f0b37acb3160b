/*
 * Casts the invoke argument to RequestContext and forwards it to owner.onRequest; any Exception
 * from onRequest is caught and dropped.
 */
package net.oblerex;

import codec.binary.Callback2;

class RequestBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;
    RequestBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(RequestContext data0)
    {
        try
        {
            owner.onRequest(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((RequestContext)(data0));
    }
}
