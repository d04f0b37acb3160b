/*
 * Abstract base for a WebSocket client. It stores the URL, port, event handlers, tag, buffer size
 * and connect timeout, and leaves headers, opening an exchange, sending and connecting to
 * subclasses. The URL is rewritten on every set, so http and https schemes become ws and wss. The
 * constructor fixes the URL and a connect timeout of 15000 before any subclass code runs.
 */
package codec.binary;

import java.util.HashMap;

public abstract class WsClientBase {
    private String url;
    private int port;
    private Callback2 openHandler;
    private Callback2 messageHandler;
    private Callback2 closeHandler;
    private Callback2 errorHandler;
    private Callback2 pongHandler;
    private Object tag;
    /**
     * Starts at 0 here, unlike the 40000 default in ConnectOptions; nothing in this class copies
     * one into the other.
     */
    private int bufferSize;

    public int getPort() { return port; }
    public Callback2 getOpenHandler() { return openHandler; }
    public Callback2 getMessageHandler() { return messageHandler; }
    public Callback2 getCloseHandler() { return closeHandler; }
    public Callback2 getErrorHandler() { return errorHandler; }
    public Callback2 getPongHandler() { return pongHandler; }
    public Object getTag() { return tag; }
    public int getBufferSize() { return bufferSize; }
    public String getUrl() { return url; }

    /**
     * Headers are not stored in this class; each subclass decides how to keep them.
     */
    public abstract void setHeaders(HashMap value);
    public abstract FetchResult openExchange(ResponseHandler request);
    public abstract void send(ResponseHandler message, Callback2 callback);

    public void setPort(int value) {
        this.port = value;
    }

    public void setOpenHandler(Callback2 value) {
        this.openHandler = value;
    }

    public void setMessageHandler(Callback2 value) {
        this.messageHandler = value;
    }

    public void setCloseHandler(Callback2 value) {
        this.closeHandler = value;
    }

    public void setErrorHandler(Callback2 value) {
        this.errorHandler = value;
    }

    public void setPongHandler(Callback2 value) {
        this.pongHandler = value;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    public void setBufferSize(int value) {
        this.bufferSize = value;
    }

    public void setUrl(String value) {
        String url2 = value.replace("https://", "wss://").replace("http://", "ws://");
        this.url = url2;
    }

    public abstract void connect();

    public WsClientBase(String url) {
            setUrl(url);
            // The URL is set first, so a null url throws before the 15000 timeout is applied.
            setConnectTimeout(15000);
    }

    /**
     * This field has no initializer, so the value the constructor sets above is not overwritten
     * even though the field is declared later in the class.
     */
    private int connectTimeout;
    private Callback2 pingHandler;

    public int getConnectTimeout() { return connectTimeout; }
    public Callback2 getPingHandler() { return pingHandler; }

    public void setConnectTimeout(int value) {
        this.connectTimeout = value;
    }

    public void setPingHandler(Callback2 value) {
        this.pingHandler = value;
    }

    /**
     * Closes the socket; a client that cannot close does nothing.
     */
    public void close() {
    }
}
