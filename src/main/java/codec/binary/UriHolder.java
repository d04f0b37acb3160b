/*
 * Exposes a private URI through a getter; nothing here assigns it.
 */
package codec.binary;

import java.net.URI;

public class UriHolder{
    private URI uri;

    public URI getUri() {
        return uri;
    }
}
