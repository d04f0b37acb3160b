package codec.binary;

import java.util.HashMap;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class FetchResult {
private byte[] data;

private Exception error;

private HashMap headers;

private ResponseHandler callback;

private int status;

private String message;

public byte[] getData() {
    return this.data;
}

public Exception getError() {
    return this.error;
}

public HashMap getHeaders() {
    return this.headers;
}

public ResponseHandler getCallback() {
    return this.callback;
}

public int getStatus() {
    return this.status;
}

public String getMessage() {
    return this.message;
}

// The only public constructor; it always sets the callback.
public FetchResult(final ResponseHandler callback) {
    this();
    this.setCallback(callback);
}

private FetchResult() {
    super();
    // Headers start as an empty map, never null.
    this.setHeaders(new HashMap());
}

public void setData(final byte[] data) {
    this.data = data;
}

public void setError(final Exception error) {
    this.error = error;
}

private void setHeaders(final HashMap headers) {
    this.headers = headers;
}

public void setCallback(final ResponseHandler callback) {
    this.callback = callback;
}

public void setStatus(final int status) {
    this.status = status;
}

public void setMessage(final String message) {
    this.message = message;
}

}
