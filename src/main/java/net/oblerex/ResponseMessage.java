/*
 * Builds a message that reuses the given transaction ID; success picks SuccessResponse when true
 * and ErrorResponse otherwise.
 */
package net.oblerex;

class ResponseMessage extends StunMessageBase
{
    public ResponseMessage(byte[] transactionId, boolean success)
    {
        super(success ? MessageType.SuccessResponse : MessageType.ErrorResponse, transactionId);
    }
}
