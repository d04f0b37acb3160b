/*
 * Abstract pass-through to Message that forwards the message type and transaction ID unchanged.
 */
package net.oblerex;

abstract class StunMessageBase extends Message
{
    public StunMessageBase(MessageType messageType, byte[] transactionId)
    {
        super(messageType, transactionId);
    }
}
