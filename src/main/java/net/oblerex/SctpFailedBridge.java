/*
 * getContent takes no arguments and calls owner.markSctpFailed, catching and dropping any
 * Exception it throws.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class SctpFailedBridge
    extends MuteHandler
{
    final MediaTransport owner;
    final MediaTransport source;
    SctpFailedBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    @Override
    public void getContent()
    {
        try
        {
            owner.markSctpFailed();
        }
        catch (Exception __ex)
        {
        
        }
    }
}
