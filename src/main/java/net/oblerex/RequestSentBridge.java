/*
 * CandidateChecker sets this as the check context's success handler, so invoke lands in
 * onRequestSent; Exceptions from it are swallowed.
 */
package net.oblerex;

import codec.binary.Callback2;

class RequestSentBridge
    extends Callback2
{
    final CandidateChecker owner;
    final CandidateChecker source;
    RequestSentBridge(CandidateChecker source, CandidateChecker owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(ResponseResult data0)
    {
        try
        {
            owner.onRequestSent(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((ResponseResult)(data0));
    }
}
