/*
 * Hands the raw invoke argument, uncast, to owner.onCloseComplete and drops any Exception it
 * throws.
 */
package net.oblerex;

import codec.binary.Callback2;

class ObjectBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;
    ObjectBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    @Override
    public void invoke(Object data0)
    {
        try
        {
            owner.onCloseComplete(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
}
