/*
 * Passes a message type and transaction id unchanged to Message; subclasses choose both.
 */
package net.oblerex;

abstract class ChannelDataIndication extends Message {
    public ChannelDataIndication(MessageType messageType, byte[] transactionId) {
        super(messageType, transactionId);
    }
}
