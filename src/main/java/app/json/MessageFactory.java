/*
 * Static factory for transfer services and clients, with providers that can be replaced. Each
 * getter installs a default supplier on first use when none is set and asks the provider for an
 * instance. When the provider returns null, the getter falls back to direct construction, so
 * callers never get null back.
 */
package app.json;

import codec.binary.ClientFactory;
import codec.binary.ObjectFactory;

public class MessageFactory {
    static TransferService newTransfer() {
        return new Connection();
    }
    static BayeuxClient newClient(String name) {
        return new BayeuxClient(name);
    }

    private static ObjectFactory _transferProvider;
    public static ObjectFactory getTransferProvider() {
        return _transferProvider;
    }

    private static ClientFactory _clientProvider = null;
    public static ClientFactory getClientProvider() {
        return _clientProvider;
    }

    public static TransferService getTransfer() {
        if (getTransferProvider() == null)
            setTransferProvider(new TransferSupplier());

        // A custom provider must return a TransferService, since any other type fails this cast;
        // null triggers the Connection fallback.
        TransferService result = (TransferService)getTransferProvider().getContentBytes();
        if (result == null) {
            result = MessageFactory.newTransfer();
        }
        return result;
    }
    public static BayeuxClient getClient(String name)
    {
        if (getClientProvider() == null)
            setClientProvider(new ClientSupplier());

        BayeuxClient result = (BayeuxClient)getClientProvider().create(name);
        if (result == null) {
            result = MessageFactory.newClient(name);
        }
        return result;
    }
    public static void setTransferProvider(ObjectFactory val)
    {
        _transferProvider = val;
    }
    public static void setClientProvider(ClientFactory val) {
        _clientProvider = val;
    }

}
