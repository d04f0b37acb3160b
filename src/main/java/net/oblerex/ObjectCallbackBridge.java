/*
 * Passes the invoke argument unchanged, with no cast, to owner.onStopComplete and discards any
 * Exception it raises.
 */
package net.oblerex;

import codec.binary.Callback2;

class ObjectCallbackBridge
    extends Callback2
{
    final IceMediaStream owner;
    final IceMediaStream source;
    ObjectCallbackBridge(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    @Override
    public void invoke(Object data0)
    {
        try
        {
            owner.onStopComplete(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
}
