/*
 * Runs one HTTP exchange synchronously in send and turns every outcome into a FetchResult. The
 * request's method, timeout and headers go onto an HttpURLConnection, the optional created hook
 * runs and the body is written. The status, the first value of each header and the body are then
 * read back. Any exception ends the exchange with status 0 and that error. sendAsync runs the same
 * send on a new daemon thread and hands the result to the callback there.
 */
package codec.binary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP transfer over java.net. The request's created hook gets a RequestContext before the body is
 * written, and its received hook a ConnectionContext after the response is read.
 */
public class HttpTransfer extends Transfer {

    /**
     * The platform string sent with requests.
     */
    public static String getPlatform() {
        return Messages.concat("java/", System.getProperty("java.version"));
    }

    @Override
    public FetchResult send(ResponseHandler request) {
        FetchResult result = new FetchResult(request);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getMethod().name().toUpperCase(java.util.Locale.ROOT));
            // HttpURLConnection reads both timeouts in milliseconds and treats 0 as no limit. The
            // same value bounds the connect and each read.
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            // Each header value becomes text through String.valueOf, so a null value is sent as
            // the text null.
            for (Object key : MapUtil.keys(request.getHeaders())) {
                connection.setRequestProperty((String) key, String.valueOf(MapUtil.asMap(request.getHeaders()).get(key)));
            }
            // The created hook runs before any body is written, while request headers can still be
            // changed on the connection.
            if (request.getOnRequestCreated() != null) {
                RequestContext created = new RequestContext();
                created.setHandler(request);
                created.setConnection(connection);
                created.setContext(request.getSender());
                request.getOnRequestCreated().invoke(created);
            }
            // The binary content wins over the text content when both are set.
            byte[] body = request.getBinaryContent();
            if (body == null && request.getTextContent() != null) {
                body = Charsets.getInstance().encode(request.getTextContent());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            result.setStatus(status);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // Only the first value of each header is kept. The null key, which
                // HttpURLConnection uses for the status line, is skipped.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    MapUtil.asMap(result.getHeaders()).put(header.getKey(), header.getValue().get(0));
                }
            }
            // From 400 up the body comes from the error stream. That stream may be null, and then
            // the content is empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] content = in == null ? new byte[0] : readAll(in);
            String type = connection.getContentType();
            // Only an application/octet-stream content type yields raw data; any other or missing
            // type is decoded to text as the message.
            if (type != null && type.startsWith("application/octet-stream")) {
                result.setData(content);
            } else {
                result.setMessage(Charsets.getInstance().decode(content));
            }
            // A status outside 2xx, such as 304 or 404, still fills the status, headers and
            // content, and also records an error like "HTTP request failed with status 404."
            if (status < 200 || status > 299) {
                result.setError(new Exception(Messages.format("HTTP request failed with status {0}.", (Object) IntegerFormatter.format(status))));
            }
            // The received hook runs after the result is filled and before disconnect, so it can
            // still read the connection.
            if (request.getOnResponseReceived() != null) {
                ConnectionContext received = new ConnectionContext();
                received.setHandler(request);
                received.setConnection(connection);
                received.setContext(request.getSender());
                request.getOnResponseReceived().invoke(received);
            }
        } catch (Exception ex) {
            // Any failure, including one thrown by a hook, overwrites the status with 0.
            result.setError(ex);
            result.setStatus(0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    public void sendAsync(final ResponseHandler request, final Callback2 callback) {
        // Each call starts its own thread, and the callback runs on that thread rather than on the
        // caller's.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                callback.invoke(send(request));
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and closes the stream on every path.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
