/*
 * A request message with a freshly generated transaction id.
 */
package net.oblerex;

class ChannelBindResponse extends ChannelBindRequest {
    public ChannelBindResponse() {
        super(MessageType.Request, generateTransactionId());
    }
}
