/*
 * Indication-type message given a new transaction id from Message.generateTransactionId.
 */
package net.oblerex;

class BindingIndication extends IndicationBase {
    public BindingIndication() {
        super(MessageType.Indication, Message.generateTransactionId());
    }
}
