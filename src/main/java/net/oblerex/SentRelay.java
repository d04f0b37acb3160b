/*
 * Adapts Callback2.invoke to PublicAddressFinder.onSent for credentialed requests and swallows any
 * exception.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SentEvent;

class SentRelay extends Callback2
{
    final PublicAddressFinder turn;
    final PublicAddressFinder owner;

    SentRelay(PublicAddressFinder owner, PublicAddressFinder turn)
    {
        super();
        this.owner = owner;
        this.turn = turn;
    }

    public void onSent(SentEvent x)
    {
        try
        {
            turn.onSent(x);
        }
        catch (Exception e)
        {
        }
        return;
    }

    @Override
    public void invoke(Object x)
    {
        // The cast sits outside the try, so a wrong argument type throws to the caller.
        this.onSent((SentEvent)x);
        return;
    }
}
