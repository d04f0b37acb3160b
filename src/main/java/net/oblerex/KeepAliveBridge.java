/*
 * getContent takes no arguments and calls owner.startHandshakeIfRequired, catching and dropping
 * any Exception it throws.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class KeepAliveBridge
    extends MuteHandler
{
    final MediaTransport owner;
    final MediaTransport source;
    KeepAliveBridge(MediaTransport source, MediaTransport owner)
    {
        this.source = source;
        this.owner = owner;
    }
    
    @Override
    public void getContent()
    {
        try
        {
            owner.startHandshakeIfRequired();
        }
        catch (Exception __ex)
        {
        
        }
    }
}
