/*
 * Mutable settings for a client connection: a connect timeout, request headers, handlers for open,
 * message, close, error, ping and pong events, a caller tag and a buffer size. Each setter only
 * stores its value and nothing is validated, so nulls and negative numbers pass through unchanged.
 * Instances are read by other code through the matching getters.
 */
package codec.binary;

import java.util.HashMap;

public class ConnectOptions extends AttributeMap {
    private int connectTimeout;
    /**
     * Raw HashMap, so this class fixes neither the key type nor the value type of the headers.
     */
    private HashMap headers;
    private Callback2 openHandler;
    private Callback2 messageHandler;
    private Callback2 closeHandler;
    private Callback2 errorHandler;
    private Callback2 pingHandler;
    private Callback2 pongHandler;
    private Object tag;
    private int bufferSize;

    public int getConnectTimeout() { return connectTimeout; }
    public HashMap getHeaders() { return headers; }
    public Callback2 getOpenHandler() { return openHandler; }
    public Callback2 getMessageHandler() { return messageHandler; }
    public Callback2 getCloseHandler() { return closeHandler; }
    public Callback2 getErrorHandler() { return errorHandler; }
    public Callback2 getPingHandler() { return pingHandler; }
    public Callback2 getPongHandler() { return pongHandler; }
    public Object getTag() { return tag; }
    public int getBufferSize() { return bufferSize; }

    public void setConnectTimeout(int value) {
        this.connectTimeout = value;
    }

    public void setHeaders(HashMap value) {
        this.headers = value;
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

    public void setPingHandler(Callback2 value) {
        this.pingHandler = value;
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

    /**
     * Defaults are 15000 for the connect timeout, the same value the WsClientBase constructor
     * uses, and 40000 for the buffer size. Headers, handlers and tag start as null.
     */
    public ConnectOptions() {
        setConnectTimeout(15000);
        setBufferSize(40000);
    }
}
