/*
 * StreamEndpoint.setReceiver reads the timeout and the three handlers for one receive, and skips
 * any handler left null. The tag is fixed at construction; the other values may be set afterwards.
 * As an AttributeMap, the job can also carry the caller's own values.
 */
package codec.binary;

/**
 * A receive job: a caller tag, a timeout in which zero or less means none, and the callbacks for
 * received data (message), a failure (connection) and the end of the receive (restart).
 */
public class MessageReceiver extends AttributeMap {
    private Object tag;
    /**
     * Used as the socket read timeout, in milliseconds.
     */
    private int timeout;
    private Callback2 messageHandler;
    private Callback2 connectionHandler;
    private Callback2 restartHandler;

    public Object getTag() { return tag; }
    public int getTimeout() { return timeout; }
    public Callback2 getMessageHandler() { return messageHandler; }
    public Callback2 getConnectionHandler() { return connectionHandler; }
    public Callback2 getRestartHandler() { return restartHandler; }

    public void setTimeout(int value) {
        this.timeout = value;
    }

    public void setMessageHandler(Callback2 value) {
        this.messageHandler = value;
    }

    public void setConnectionHandler(Callback2 value) {
        this.connectionHandler = value;
    }

    public void setRestartHandler(Callback2 value) {
        this.restartHandler = value;
    }

    public MessageReceiver(Object tag) {
        this.tag = tag;
    }
}
