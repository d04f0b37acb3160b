/*
 * Passes a message type and transaction id unchanged to Message; subclasses choose both.
 */
package net.oblerex;

abstract class ChannelDataMessage extends Message {
    public ChannelDataMessage(MessageType messageType, byte[] transactionId) {
        super(messageType, transactionId);
    }
}
