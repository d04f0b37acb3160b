/*
 * Adapts a Callback2 invocation to WelbeViaHandler.onMessageReceived by casting the argument to
 * MessageEvent.
 */
package app.welbevia;

import codec.binary.Callback2;
import app.model.MessageEvent;

/**
 * Relays received messages to WelbeViaHandler; any Exception is discarded.
 */
final class MessageCallback extends Callback2
{
    public void handleMessage(MessageEvent args)
    {
        try {
            WelbeViaHandler.onMessageReceived(args);
        }
        catch (Exception ex) {}
    }

    @Override
    public void invoke(Object o)
    {
        // The cast sits outside the try, so an argument that is not a MessageEvent throws
        // ClassCastException to the caller.
        handleMessage((MessageEvent) o);
    }
}
