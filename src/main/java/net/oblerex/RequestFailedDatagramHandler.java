/*
 * Serves as the failure handler for datagram request SendTasks: invoke casts its argument to
 * SendFailedEvent and calls the channel's onRequestSendFailed, discarding any exception that call
 * throws.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.SendFailedEvent;

class RequestFailedDatagramHandler extends Callback2 {
    final MessageChannel channel;
    final MessageChannel _owner;
    RequestFailedDatagramHandler(MessageChannel owner, MessageChannel ch) {
        _owner = owner;
        channel = ch;
    }
    public void handleRequestFailed(SendFailedEvent evt) {
        try {
            channel.onRequestSendFailed(evt);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object param) {
        handleRequestFailed((SendFailedEvent)param);
    }
}
