package net.oblerex;

import codec.binary.ClientFactory;

class FunctionBridge
    extends ClientFactory
{
    final MediaTransport owner;
    final MediaTransport source;
    FunctionBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    /**
     * Returns owner.findCandidatePair's result, or null if it throws, so a null from create can
     * mean either no pair or a swallowed Exception.
     */
    public CandidatePair apply(CandidatePair data0)
    {
        try
        {
            return owner.findCandidatePair(data0);
        }
        catch (Exception __ex)
        {
        
        }
        return null;
    }
    
    @Override
    public Object create(Object data0)
    {
        return apply((CandidatePair)(data0));
    }
}
