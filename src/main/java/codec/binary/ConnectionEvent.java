/*
 * Extends ReplyBase with an error, a retryable flag and a timeout, in the same shape as
 * ConnectFailBase. The fields start as 0, null and false until their setters run.
 */
package codec.binary;

/**
 * Failure event of a receive: the error, whether the job may be retried, and the job's timeout.
 */
public abstract class ConnectionEvent extends ReplyBase {
    private int timeout;
    private Exception error;
    private boolean retryable;

    public int getTimeout() { return timeout; }
    public Exception getError() { return error; }
    public boolean isRetryable() { return retryable; }

    public void setTimeout(int value) { this.timeout = value;}
    public void setError(Exception value) { this.error = value;}
    public void setRetryable(boolean value) { this.retryable = value;}
}
