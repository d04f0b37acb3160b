package app.welbevia;

import codec.binary.Callback2;
import app.model.Batch;

/**
 * Relays join success to WelbeViaHandler; any Exception is discarded.
 */
final class JoinSuccessCallback extends Callback2
{
    public void handleJoinSuccess(Batch args)
    {
        try {
            WelbeViaHandler.onJoinSuccess(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        handleJoinSuccess((Batch) o);
    }
}
