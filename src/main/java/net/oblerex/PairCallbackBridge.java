/*
 * Casts the invoke argument to CandidatePair and forwards it to owner.notifyPairSelected; any
 * Exception from that call is caught and dropped.
 */
package net.oblerex;

import codec.binary.Callback2;

class PairCallbackBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;
    PairCallbackBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(CandidatePair data0)
    {
        try
        {
            owner.notifyPairSelected(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((CandidatePair)(data0));
    }
}
