/*
 * invoke casts its parameter to Summary and passes it to the static
 * WelbeViaHandler.onLeaveSuccess. The cast sits outside the try, so a wrong type still throws.
 */
package app.welbevia;

import codec.binary.Callback2;
import app.model.Summary;

/**
 * Relays leave success to WelbeViaHandler; any Exception is discarded.
 */
final class LeaveSuccessCallback extends Callback2
{
    public void handleLeaveSuccess(Summary args)
    {
        try {
            WelbeViaHandler.onLeaveSuccess(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        handleLeaveSuccess((Summary) o);
    }
}
