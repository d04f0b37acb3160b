/*
 * A response whose type, success or error, is chosen by the flag.
 */
package net.oblerex;

class AllocateResponse extends DataIndication {
    public AllocateResponse(byte[] transactionId, boolean success) {
        super(success ? MessageType.SuccessResponse : MessageType.ErrorResponse, transactionId);
    }
}
