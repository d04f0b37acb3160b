/*
 * getContent takes no arguments and calls owner.fireOnConnectionChange, catching and dropping any
 * Exception it throws.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class StopTaskBridge
    extends MuteHandler
{
    final IceMediaStream owner;
    final IceMediaStream source;
    StopTaskBridge(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    @Override
    public void getContent()
    {
        try
        {
            owner.fireOnConnectionChange();
        }
        catch (Exception __ex)
        {
        
        }
    }
}
