/*
 * Adapts a Callback2 invocation to WelbeViaHandler.onRemoteLeft by casting the argument to
 * ExitRoute.
 */
package app.welbevia;

import codec.binary.Callback2;
import app.model.ExitRoute;

/**
 * Relays a remote user leaving to WelbeViaHandler; any Exception is discarded.
 */
final class RemoteLeaveCallback extends Callback2
{
    public void handleRemoteLeave(ExitRoute args)
    {
        try {
            WelbeViaHandler.onRemoteLeft(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        // Unlike failures inside the handler, a ClassCastException from this cast is not caught.
        handleRemoteLeave((ExitRoute) o);
    }
}
