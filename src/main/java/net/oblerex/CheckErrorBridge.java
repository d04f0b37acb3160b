/*
 * CandidateChecker installs this as a permission request's failure callback, so a failed
 * permission reaches onCheckError and the pair ends Failed; Exceptions thrown there are dropped.
 */
package net.oblerex;

import codec.binary.Callback2;

class CheckErrorBridge
    extends Callback2
{
    final CandidateChecker owner;
    final CandidateChecker source;
    CheckErrorBridge(CandidateChecker source, CandidateChecker owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(RemoteAddressErrorResult data0)
    {
        try
        {
            owner.onCheckError(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((RemoteAddressErrorResult)(data0));
    }
}
