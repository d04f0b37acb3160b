/*
 * Lets a no-argument MuteHandler trigger the owner stream's fireOnOffer. The stored source stream
 * takes no part in the call, which always goes to owner.
 */
package net.oblerex;

import codec.binary.MuteHandler;

class ResultCallback
    extends MuteHandler
{
    final IceMediaStream owner;
    final IceMediaStream source;

    ResultCallback(IceMediaStream source, IceMediaStream owner)
    {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Calls owner.fireOnOffer; any exception it throws is discarded and not passed back to the invoker.
     */
    @Override
    public void getContent()
    {
        try
        {
            owner.fireOnOffer();
        }
        catch (Exception __ex)
        {
        }
    }
}
