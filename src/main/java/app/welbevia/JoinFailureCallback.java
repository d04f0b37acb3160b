/*
 * invoke casts its parameter to TaggedRecord and passes it to the static
 * WelbeViaHandler.onJoinFailure. The cast sits outside the try, so a wrong type still throws
 * ClassCastException to the caller.
 */
package app.welbevia;

import codec.binary.Callback2;
import app.model.TaggedRecord;

/**
 * Relays join failure to WelbeViaHandler; any Exception is discarded.
 */
final class JoinFailureCallback extends Callback2
{
    public void handleJoinFailure(TaggedRecord args)
    {
        try {
            WelbeViaHandler.onJoinFailure(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        handleJoinFailure((TaggedRecord) o);
    }
}
