/*
 * Adapts a Callback2 invocation to WelbeViaHandler.onRemoteJoined by casting the argument to
 * SecondaryRoute.
 */
package app.welbevia;

import codec.binary.Callback2;
import app.model.SecondaryRoute;

/**
 * Relays a remote user joining to WelbeViaHandler; any Exception is discarded.
 */
final class RemoteJoinCallback extends Callback2
{
    public void handleRemoteJoin(SecondaryRoute args)
    {
        try {
            WelbeViaHandler.onRemoteJoined(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        // Unlike failures inside the handler, a ClassCastException from this cast is not caught
        // and reaches the caller.
        handleRemoteJoin((SecondaryRoute) o);
    }
}
