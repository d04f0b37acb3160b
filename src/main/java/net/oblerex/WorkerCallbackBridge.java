/*
 * Casts the Callback2 argument to TaskRunner and passes it to owner.runDtlsHandshake; any
 * Exception thrown there is caught and ignored.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.TaskRunner;

class WorkerCallbackBridge
    extends Callback2
{
    final MediaTransport owner;
    final MediaTransport source;
    WorkerCallbackBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    public void forward(TaskRunner data0)
    {
        try
        {
            owner.runDtlsHandshake(data0);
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
