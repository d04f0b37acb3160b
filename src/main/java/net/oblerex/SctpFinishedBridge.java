/*
 * getContent takes no arguments and calls owner.markSctpFinished, catching and ignoring any
 * Exception it throws.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class SctpFinishedBridge
    extends MuteHandler
{
    final MediaTransport owner;
    final MediaTransport source;
    SctpFinishedBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    @Override
    public void getContent()
    {
        try
        {
            owner.markSctpFinished();
        }
        catch (Exception __ex)
        {
        
        }
    }
}
