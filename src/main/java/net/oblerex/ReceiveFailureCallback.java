/*
 * Adapts Callback2.invoke to PublicAddressFinder.onReceiveFailure and swallows any exception that
 * method throws; calls go through turn.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ReceiveFailure;

class ReceiveFailureCallback extends Callback2
{
    final PublicAddressFinder turn;
    final PublicAddressFinder owner;

    ReceiveFailureCallback(PublicAddressFinder owner, PublicAddressFinder turn)
    {
        super();
        this.owner = owner;
        this.turn = turn;
    }

    public void onReceiveFailure(ReceiveFailure s)
    {
        try
        {
            turn.onReceiveFailure(s);
        }
        catch (Exception e)
        {
        }
        return;
    }

    @Override
    public void invoke(Object x)
    {
        // The cast runs before the try, so an argument of another type throws to the caller
        // instead of being swallowed.
        this.onReceiveFailure((ReceiveFailure)x);
        return;
    }
}
