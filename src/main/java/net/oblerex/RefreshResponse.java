/*
 * Builds a success or error response, chosen by the flag, reusing the caller's transaction id.
 */
package net.oblerex;

class RefreshResponse extends ChannelDataIndication {
    public RefreshResponse(byte[] transactionId, boolean success) {
        super(success ? MessageType.SuccessResponse : MessageType.ErrorResponse, transactionId);
    }
}
