/*
 * Adapts Callback2.invoke to PublicAddressFinder.onSendFailure for credentialed requests and
 * swallows any exception it throws.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendFailure;

class SendFailureRelay extends Callback2
{
    final PublicAddressFinder turn;
    final PublicAddressFinder owner;

    SendFailureRelay(PublicAddressFinder owner, PublicAddressFinder turn)
    {
        super();
        this.owner = owner;
        this.turn = turn;
    }

    public void onSendFailure(SendFailure w)
    {
        try
        {
            turn.onSendFailure(w);
        }
        catch (Exception e)
        {
        }
        return;
    }

    @Override
    public void invoke(Object x)
    {
        // The cast sits outside the try, so an argument of another type throws to the caller.
        this.onSendFailure((SendFailure)x);
        return;
    }
}
