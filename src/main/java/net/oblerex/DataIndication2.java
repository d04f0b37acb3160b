package net.oblerex;

/**
 * An AllocateRequest built with MessageType.Indication and a transaction id from
 * generateTransactionId.
 */
class DataIndication2 extends AllocateRequest {
    public DataIndication2() {
        super(MessageType.Indication, generateTransactionId());
    }
}
