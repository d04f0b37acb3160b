package net.oblerex;

/**
 * A DataIndication created with MessageType.Request and a transaction id from
 * generateTransactionId.
 */
class DataResponse extends DataIndication {
    public DataResponse() {
        super(MessageType.Request, generateTransactionId());
    }
}
