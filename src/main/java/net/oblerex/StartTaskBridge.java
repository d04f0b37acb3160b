/*
 * getContent takes no arguments and calls owner.fireOnConnect, discarding any Exception it throws.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class StartTaskBridge
    extends MuteHandler
{
    final IceMediaStream owner;
    final IceMediaStream source;
    StartTaskBridge(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    @Override
    public void getContent()
    {
        try
        {
            owner.fireOnConnect();
        }
        catch (Exception __ex)
        {
        
        }
    }
}
