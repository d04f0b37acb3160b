/*
 * URLConnection subclass that holds response metadata set from outside: a headers map, content
 * length, status code and content type. connect does nothing, so these values come only from the
 * setters. The URL can be replaced later through setUri.
 */
package codec.binary;

import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class WsUrlConnection extends URLConnection {
    /**
     * Created empty per instance; getHeaders returns this same map, so callers modify it in place.
     */
    private HashMap headers = new HashMap();

    private int contentLength = 0;
    private int statusCode = 0;
    private String contentType;

    @Override
    public void connect() {}

    protected WsUrlConnection(URL url) {
        super(url);

    }

    /**
     * A URI that cannot become a URL, such as a relative one, leaves the current URL unchanged
     * because the exception is swallowed.
     */
    public void setUri(URI uri) {
        try {
                this.url = uri.toURL();
            }
        catch (Exception ignored) {
            }
    }

    public HashMap getHeaders() { return this.headers; }
    public void setContentLength(long length) {
        // intValue keeps only the low 32 bits, so lengths above Integer.MAX_VALUE wrap; for
        // example, 4294967296 becomes 0.
        this.contentLength = Long.valueOf(length).intValue();
    }

    @Override
    public int getContentLength() {
        return this.contentLength;
    }

    public void setStatusCode(int value) {
        this.statusCode = value;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setContentType(String value) { this.contentType = value; }
    @Override
    public String getContentType() { return this.contentType; }

    public WsUrlConnection() {
        // Starts with a null URL, which setUri can supply afterwards.
        this(null);
    }

}
