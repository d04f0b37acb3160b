/*
 * Abstract message base that passes the given type and transaction id to Message.
 */
package net.oblerex;

abstract class RefreshRequest extends Message {
    public RefreshRequest(MessageType messageType, byte[] transactionId) {
        super(messageType, transactionId);
    }
}
