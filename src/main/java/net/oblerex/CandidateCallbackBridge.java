/*
 * Casts the single Callback2 argument to Request and passes it to owner.addPendingStream; an
 * Exception thrown there is caught and discarded.
 */
package net.oblerex;

import codec.binary.Callback2;

class CandidateCallbackBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;
    CandidateCallbackBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(Request data0)
    {
        try
        {
            owner.addPendingStream(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((Request)(data0));
    }
}
