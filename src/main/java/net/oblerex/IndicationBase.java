/*
 * Abstract Message base registered under method code 1, so encode resolves subclasses such as
 * BindingRequest to that code.
 */
package net.oblerex;

abstract class IndicationBase extends Message {
    public IndicationBase(MessageType messageType, byte[] transactionId) {
        super(messageType, transactionId);
    }
}
