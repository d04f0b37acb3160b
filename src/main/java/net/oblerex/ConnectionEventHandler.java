/*
 * Forwards connection events from the receiver to the channel: invoke casts its argument to
 * ConnectionEvent and calls the channel's onConnectionEvent, discarding any exception that call
 * throws.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ConnectionEvent;

class ConnectionEventHandler extends Callback2 {
    final MessageChannel channel;
    final MessageChannel _owner;
    ConnectionEventHandler(MessageChannel owner, MessageChannel ch) {
        _owner = owner;
        channel = ch;
    }
    public void handleConnectionEvent(ConnectionEvent evt) {
        try {
            channel.onConnectionEvent(evt);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object param) {
        handleConnectionEvent((ConnectionEvent)param);
    }
}
