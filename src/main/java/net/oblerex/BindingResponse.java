/*
 * Builds a binding success or error response, chosen by the flag, that reuses the given request's
 * transaction id.
 */
package net.oblerex;

class BindingResponse extends IndicationBase {
    public BindingResponse(byte[] transactionId, boolean success) {
        super(success ? MessageType.SuccessResponse : MessageType.ErrorResponse, transactionId);
    }
}
