/*
 * Adapts a MuteHandler call into fireOnClose on the owner stream. The source stream is stored, but
 * getContent does not read it.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class BatchCallback
    extends MuteHandler
{
    final IceMediaStream owner;
    final IceMediaStream source;

    BatchCallback(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Calls owner.fireOnClose; any exception it throws is discarded and not passed back to the invoker.
     */
    @Override
    public void getContent()
    {
        try
        {
            owner.fireOnClose();
        }
        catch (Exception __ex)
        {
        }
    }
}
