/*
 * Builds a message of type Request under a freshly generated transaction id.
 */
package net.oblerex;

class RefreshErrorResponse extends ChannelDataIndication {
    public RefreshErrorResponse() {
        super(MessageType.Request, generateTransactionId());
    }
}
