/*
 * Default ClientFactory that treats its argument as a URL string and builds a client with
 * WsClientFactory.newClient, returning null instead of throwing.
 */
package codec.binary;

final class DefaultFactory extends ClientFactory {
    public WsClientBase createOrNull(String url) {
        try {
                return WsClientFactory.newClient(url);
            }
        catch (Exception ignored) {
                return null;
            }
    }

    @Override
    public Object create(Object o) {
        return createOrNull((String)o);
    }
}
