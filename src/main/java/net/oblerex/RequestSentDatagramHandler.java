/*
 * Serves as the success handler for datagram request SendTasks: invoke casts its argument to
 * SendCompletedEvent and calls the channel's onRequestSent, discarding any exception that call
 * throws.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendCompletedEvent;

class RequestSentDatagramHandler extends Callback2 {
    final MessageChannel channel;
    final MessageChannel _owner;
    RequestSentDatagramHandler(MessageChannel owner, MessageChannel ch) {
        _owner = owner;
        channel = ch;
    }
    public void handleRequestSent(SendCompletedEvent evt) {
        try {
            channel.onRequestSent(evt);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object param) {
        handleRequestSent((SendCompletedEvent)param);
    }
}
