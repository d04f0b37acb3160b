/*
 * Passes receiver restart events to the channel: invoke casts its argument to ReceiveRestartEvent
 * and calls restartReceiving, which re-attaches the receiver while the channel is open. Any
 * exception thrown there is discarded.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ReceiveRestartEvent;

class ReceiveRestartHandler extends Callback2 {
    final MessageChannel channel;
    final MessageChannel _owner;
    ReceiveRestartHandler(MessageChannel owner, MessageChannel ch) {
        _owner = owner;
        channel = ch;
    }
    public void handleReceiveRestart(ReceiveRestartEvent evt) {
        try {
            channel.restartReceiving(evt);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object param) {
        handleReceiveRestart((ReceiveRestartEvent)param);
    }
}
