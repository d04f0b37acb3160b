/*
 * Serves as the failure handler for stream response SendTasks: invoke casts its argument to
 * SendFailedEvent and calls the channel's onResponseSendFailed, discarding any exception that call
 * throws.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendFailedEvent;

class ResponseFailedStreamHandler extends Callback2 {
    final MessageChannel channel;
    final MessageChannel _owner;
    ResponseFailedStreamHandler(MessageChannel owner, MessageChannel ch) {
        _owner = owner;
        channel = ch;
    }
    public void handleResponseFailed(SendFailedEvent evt) {
        try {
            channel.onResponseSendFailed(evt);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object param) {
        handleResponseFailed((SendFailedEvent)param);
    }
}
