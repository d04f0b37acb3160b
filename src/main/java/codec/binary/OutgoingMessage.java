/*
 * SocketHandle.beginSend takes one of these. onSuccess, onFailure and onComplete each receive a
 * notice built from it, and any callback left null is skipped. The data, target and state are
 * fixed at construction.
 */
package codec.binary;

/**
 * A datagram send job: the data, the target address and port, a caller state, and the callbacks
 * for success, failure and the end of the send.
 */
public class OutgoingMessage extends AttributeMap {
    /**
     * The array is held as given, so changing it before the send thread runs changes what is sent.
     */
    private byte[] buffer;
    private String remoteAddress;
    private int remotePort;
    private Object state;
    private Object context;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onComplete;

    public byte[] getBuffer() { return buffer; }
    public String getRemoteAddress() { return remoteAddress; }
    public int getRemotePort() { return remotePort; }
    public Object getState() { return state; }
    public Object getContext() { return context; }
    public Callback2 getOnSuccess() { return onSuccess; }
    public Callback2 getOnFailure() { return onFailure; }
    public Callback2 getOnComplete() { return onComplete; }
    /**
     * Aliases under the names other code reads, with state returned as the message id and context
     * returned as the session id.
     */
    public byte[] getData() { return getBuffer(); }
    public String getHost() { return getRemoteAddress(); }
    public int getPort() { return getRemotePort(); }
    public Object getMessageId() { return getState(); }
    public Object getSessionId() { return getContext(); }

    public void setOnSuccess(Callback2 value) {
        this.onSuccess = value;
    }

    public void setOnFailure(Callback2 value) {
        this.onFailure = value;
    }

    public void setOnComplete(Callback2 value) {
        this.onComplete = value;
    }

    public OutgoingMessage(byte[] buffer, String remoteAddress, int remotePort, Object state) {
        this.buffer = buffer;
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
        this.state = state;
    }
}
