/*
 * Creates an indication-type message whose transaction id comes from a new generateTransactionId
 * call for each instance.
 */
package net.oblerex;

class SendIndication extends ChannelDataMessage {
    public SendIndication() {
        super(MessageType.Indication, generateTransactionId());
    }
}
