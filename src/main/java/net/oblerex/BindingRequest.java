/*
 * Request-type message given a new transaction id from Message.generateTransactionId.
 */
package net.oblerex;

class BindingRequest extends IndicationBase {
    public BindingRequest() {
        super(MessageType.Request, Message.generateTransactionId());
    }
}
