/*
 * invoke casts its parameter to Notice and passes it to the static WelbeViaHandler.onLeaveFailure.
 * The cast sits outside the try, so a wrong type still throws.
 */
package app.welbevia;

import codec.binary.Callback2;
import app.model.Notice;

/**
 * Relays leave failure to WelbeViaHandler; any Exception is discarded.
 */
final class LeaveFailureCallback extends Callback2
{
    public void handleLeaveFailure(Notice args)
    {
        try {
            WelbeViaHandler.onLeaveFailure(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        handleLeaveFailure((Notice) o);
    }
}
