/*
 * Casts the invoke argument to ResponseContext and hands it to owner.onResponse; an Exception
 * thrown there is caught and dropped.
 */
package net.oblerex;

import codec.binary.Callback2;

class ResponseDataBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;
    ResponseDataBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(ResponseContext data0)
    {
        try
        {
            owner.onResponse(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((ResponseContext)(data0));
    }
}
