/*
 * CandidateChecker installs this as a permission request's onError callback, so invoke reaches
 * onCheckSent, which sends the pair's check.
 */
package net.oblerex;

import codec.binary.Callback2;

class SentBridge
    extends Callback2
{
    final CandidateChecker owner;
    final CandidateChecker source;
    SentBridge(CandidateChecker source, CandidateChecker owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(RemoteAddressHolder data0)
    {
        try
        {
            owner.onCheckSent(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((RemoteAddressHolder)(data0));
    }
}
