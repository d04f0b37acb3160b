package app.json;

import codec.binary.ObjectFactory;

/**
 * Object factory whose getContentBytes returns a new TransferService from MessageFactory, or null
 * if creating it throws.
 */
final class TransferSupplier extends ObjectFactory {
    public TransferService create()  {
        try {
            return MessageFactory.newTransfer();
        }
        catch (java.lang.Exception ex) {
        }
        return null;
    }
    @Override
    public Object getContentBytes()  {
        return create();
    }
}
