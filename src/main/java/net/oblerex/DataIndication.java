package net.oblerex;

/**
 * Abstract base that passes a message type and transaction id straight to Message and adds nothing
 * else.
 */
abstract class DataIndication extends Message {
    public DataIndication(MessageType messageType, byte[] transactionId) {
        super(messageType, transactionId);
    }
}
