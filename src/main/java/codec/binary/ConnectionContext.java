package codec.binary;

import java.net.URLConnection;

/**
 * Holds a connection, its handler and a caller context; every field starts null.
 */
public class ConnectionContext {
private URLConnection connection;

private ResponseHandler handler;

private Object context;

public ConnectionContext() {
    super();

}

public URLConnection getConnection() {
    return this.connection;
}

public ResponseHandler getHandler() {
    return this.handler;
}

public Object getContext() {
    return this.context;
}

public void setConnection(final URLConnection connection) {
    this.connection = connection;
}

public void setHandler(final ResponseHandler handler) {
    this.handler = handler;
}

public void setContext(final Object context) {
    this.context = context;
}

}
