/*
 * Passes a message type and transaction id unchanged to Message; subclasses choose both.
 */
package net.oblerex;

abstract class ChannelBindRequest extends Message {
    public ChannelBindRequest(MessageType messageType, byte[] transactionId) {
        super(messageType, transactionId);
    }
}
