/*
 * Casts the Callback2 argument to CandidatePair and passes it to owner.notifyIfActivePair; an
 * Exception thrown there is caught and ignored.
 */
package net.oblerex;

import codec.binary.Callback2;

class PairBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;
    PairBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(CandidatePair data0)
    {
        try
        {
            owner.notifyIfActivePair(data0);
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
