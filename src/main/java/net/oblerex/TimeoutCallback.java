/*
 * Adapts Callback2.invoke to PublicAddressFinder.onTimeout; the LocalSocket cast happens inside
 * onTimeout within the try, so a wrong type is swallowed along with any other exception.
 */
package net.oblerex;

import codec.binary.Callback2;

class TimeoutCallback extends Callback2
{
    final PublicAddressFinder turn;
    final PublicAddressFinder owner;

    TimeoutCallback(PublicAddressFinder owner, PublicAddressFinder turn)
    {
        super();
        this.owner = owner;
        this.turn = turn;
    }

    @Override
    public void invoke(Object x)
    {
        try
        {
            turn.onTimeout(x);
        }
        catch (Exception e)
        {
        }
        return;
    }
}
