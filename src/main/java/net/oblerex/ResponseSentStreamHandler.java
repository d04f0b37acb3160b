/*
 * Serves as the success handler for stream response SendTasks: invoke casts its argument to
 * SendCompletedEvent and calls the channel's onResponseSent, discarding any exception that call
 * throws.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendCompletedEvent;

class ResponseSentStreamHandler extends Callback2 {
    final MessageChannel channel;
    final MessageChannel _owner;
    ResponseSentStreamHandler(MessageChannel owner, MessageChannel ch) {
        _owner = owner;
        channel = ch;
    }
    public void handleResponseSent(SendCompletedEvent evt) {
        try {
            channel.onResponseSent(evt);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object param) {
        handleResponseSent((SendCompletedEvent)param);
    }
}
