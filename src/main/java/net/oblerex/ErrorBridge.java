/*
 * CandidateChecker sets this as the check context's timeout handler, routing a FailedResult to
 * onResponseError, which retries or fails the pair.
 */
package net.oblerex;

import codec.binary.Callback2;

class ErrorBridge
    extends Callback2
{
    final CandidateChecker owner;
    final CandidateChecker source;
    ErrorBridge(CandidateChecker source, CandidateChecker owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(FailedResult data0)
    {
        try
        {
            owner.onResponseError(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((FailedResult)(data0));
    }
}
