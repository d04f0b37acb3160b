package codec.binary;

import java.net.URLConnection;

/**
 * Holds a handler, connection and caller context for a request; every field starts null.
 */
public class RequestContext {
private ResponseHandler handler;

private URLConnection connection;

private Object context;

public RequestContext() {
    super();

}

public ResponseHandler getHandler() {
    return this.handler;
}

public URLConnection getConnection() {
    return this.connection;
}

public Object getContext() {
    return this.context;
}

public void setHandler(final ResponseHandler handler) {
    this.handler = handler;
}

public void setConnection(final URLConnection connection) {
    this.connection = connection;
}

public void setContext(final Object context) {
    this.context = context;
}

}
