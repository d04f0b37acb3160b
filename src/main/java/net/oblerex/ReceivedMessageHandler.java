/*
 * Feeds each received message to the channel: invoke casts its argument to ReceivedEvent and calls
 * handleReceivedMessage, discarding any exception so it does not propagate back into the receiver.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ReceivedEvent;

class ReceivedMessageHandler extends Callback2 {
    final MessageChannel channel;
    final MessageChannel _owner;
    ReceivedMessageHandler(MessageChannel owner, MessageChannel ch) {
        _owner = owner;
        channel = ch;
    }
    public void handleMessage(ReceivedEvent evt) {
        try {
            channel.handleReceivedMessage(evt);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object param) {
        handleMessage((ReceivedEvent)param);
    }
}
