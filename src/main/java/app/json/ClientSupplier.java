/*
 * Client factory that builds a BayeuxClient for the given name through MessageFactory.newClient,
 * returning null if creation throws.
 */
package app.json;

import codec.binary.ClientFactory;

final class ClientSupplier extends ClientFactory {
    public BayeuxClient create(String key)  {
        try {
            return MessageFactory.newClient(key);
        }
        catch (java.lang.Exception ex) {
        }
        return null;
    }
    @Override
    public Object create(Object key)  {
        return create((String)key);
    }
}
