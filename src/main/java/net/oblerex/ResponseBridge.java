/*
 * CandidateChecker sets this as the check context's error handler, routing an ExtendedResult to
 * onResponseReceived, where the response is validated.
 */
package net.oblerex;

import codec.binary.Callback2;

class ResponseBridge
    extends Callback2
{
    final CandidateChecker owner;
    final CandidateChecker source;
    ResponseBridge(CandidateChecker source, CandidateChecker owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(ExtendedResult data0)
    {
        try
        {
            owner.onResponseReceived(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((ExtendedResult)(data0));
    }
}
