/*
 * CandidateChecker.start hands this to its TaskRunner, so invoke runs runLoop; an Exception
 * escaping runLoop ends the loop and is dropped here.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

class LoopBridge
    extends Callback2
{
    final CandidateChecker owner;
    final CandidateChecker source;
    LoopBridge(CandidateChecker source, CandidateChecker owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(TaskRunner data0)
    {
        try
        {
            owner.runLoop(data0);
        }
        catch (Exception __ex)
        {
        
        }
    }
    
    @Override
    public void invoke(Object data0)
    {
        forward((TaskRunner)(data0));
    }
}
