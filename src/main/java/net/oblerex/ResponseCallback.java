/*
 * Adapts Callback2.invoke to PublicAddressFinder.onResponse and swallows any exception it throws;
 * calls go through turn.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ResponseEvent;

class ResponseCallback extends Callback2
{
    final PublicAddressFinder turn;
    final PublicAddressFinder owner;

    ResponseCallback(PublicAddressFinder owner, PublicAddressFinder turn)
    {
        super();
        this.owner = owner;
        this.turn = turn;
    }

    public void onResponse(ResponseEvent t)
    {
        try
        {
            turn.onResponse(t);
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
        this.onResponse((ResponseEvent)x);
        return;
    }
}
