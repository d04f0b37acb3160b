/*
 * Builds a Request-type refresh message under a freshly generated transaction id.
 */
package net.oblerex;

class RefreshRequestError extends RefreshRequest {
    public RefreshRequestError() {
        super(MessageType.Request, generateTransactionId());
    }
}
