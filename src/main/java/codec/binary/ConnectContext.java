/*
 * Describes one connect attempt. The constructor fixes the host, port and tag, and the caller sets
 * the timeout and the three callbacks afterwards through their setters.
 */
package codec.binary;

/**
 * A connect job: the host and port, a caller tag, a timeout in which zero or less means none, and
 * the callbacks for success, failure and the end of the attempt.
 */
public class ConnectContext extends AttributeMap {
    private String host;
    private int port;
    private Object tag;
    private int timeout;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onDone;

    public String getHost() { return host; }
    public int getPort() { return port; }
    public Object getTag() { return tag; }
    public int getTimeout() { return timeout; }
    public Callback2 getOnSuccess() { return onSuccess; }
    public Callback2 getOnFailure() { return onFailure; }
    public Callback2 getOnDone() { return onDone; }
    /**
     * True only for a positive timeout, so 0 and -1 both mean the attempt has no time limit.
     */
    public boolean hasTimeout() {
        return getTimeout()>0;
    }

    public void setTimeout(int value) {
        this.timeout = value;
    }

    public void setOnSuccess(Callback2 value) {
        this.onSuccess = value;
    }

    public void setOnFailure(Callback2 value) {
        this.onFailure = value;
    }

    public void setOnDone(Callback2 value) {
        this.onDone = value;
    }

    /**
     * The timeout starts at 0 (no limit) and every callback starts null until its setter runs.
     */
    public ConnectContext(String host, int port, Object tag) {
        this.host = host;
        this.port = port;
        this.tag = tag;
    }
}
