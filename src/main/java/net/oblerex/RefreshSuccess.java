/*
 * Builds a success or error refresh message, chosen by the flag, under the given transaction id.
 */
package net.oblerex;

class RefreshSuccess extends RefreshRequest {
    public RefreshSuccess(byte[] transactionId, boolean success) {
        super(success ? MessageType.SuccessResponse : MessageType.ErrorResponse, transactionId);
    }
}
