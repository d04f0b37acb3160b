/*
 * Hands out clients through a replaceable static ClientFactory. It installs DefaultFactory on
 * first use and falls back to creating a client directly when the factory returns null.
 */
package codec.binary;

public class WsClientFactory {
    private static ClientFactory factory;

    static WsClientBase newClient(String url) {
        return new DefaultWsClient(url);
    }

    public static ClientFactory getFactory() { return factory; }

    public static WsClientBase getClient(String url) {
        if (WsClientFactory.getFactory()==null) {
                WsClientFactory.setFactory(new DefaultFactory());
            }
        // The factory's result is cast to WsClientBase, so whatever create returns must be one.
        WsClientBase client = (WsClientBase)WsClientFactory.getFactory().create(url);
        // With DefaultFactory, a null result means newClient threw. This call runs newClient again
        // without a catch, so its exception reaches the caller.
        if (client==null) {
                client = newClient(url);
            }
        return client;
    }

    public static void setFactory(ClientFactory value) {
        WsClientFactory.factory = value;
    }
}
