package codec.binary;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends an HTTP request described by a ResponseHandler and gives back a FetchResult; subclasses do
 * the sending.
 */
public abstract class Transfer {

    /**
     * Blocks until the response is read. Failures come back in the result's error, not thrown.
     */
    public abstract FetchResult send(ResponseHandler request);

    /**
     * Returns at once; the callback gets the FetchResult.
     */
    public abstract void sendAsync(ResponseHandler request, Callback2 callback);

    /**
     * Adds name=value to the url's query, both URL-encoded, after "?" or, when the url has a query
     * already, after "&".
     */
    public static String appendQueryParameter(String url, String name, String value) {
        String separator = url.indexOf('?') < 0 ? "?" : "&";
        return Messages.concat(url, separator, URLEncoder.encode(name, StandardCharsets.UTF_8), "=",
                URLEncoder.encode(value == null ? Messages.EMPTY : value, StandardCharsets.UTF_8));
    }
}
