/*
 * Base for allocate requests, passing the type and transaction id upward.
 */
package net.oblerex;

abstract class AllocateRequest extends Message {
    public AllocateRequest(MessageType messageType, byte[] transactionId) {
        super(messageType, transactionId);
    }
}
