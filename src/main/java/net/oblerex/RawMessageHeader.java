/*
 * Carries the message type and transaction id from Message.createMessage to a MessageBuilder. Only
 * the constructor sets them, and the id array is stored as given, without copying.
 */
package net.oblerex;

class RawMessageHeader {
    private MessageType messageType;
    public MessageType getMessageType() {
        return messageType;
    }

    public byte[] getTransactionId() {
        return transactionId;
    }
    private void setMessageType(MessageType value) {
        this.messageType = value;
    }

    private void setTransactionId(byte[] value) {
        this.transactionId = value;
    }
    private byte[] transactionId;

    public RawMessageHeader(MessageType messageType, byte[] transactionId) {
        this.setMessageType(messageType);
        this.setTransactionId(transactionId);
    }
}
