/*
 * A response whose success or error type follows the flag and whose transaction id is the
 * request's.
 */
package net.oblerex;

class ChannelBindError extends ChannelBindRequest {
    public ChannelBindError(byte[] transactionId, boolean success) {
        super(success ? MessageType.SuccessResponse : MessageType.ErrorResponse, transactionId);
    }
}
