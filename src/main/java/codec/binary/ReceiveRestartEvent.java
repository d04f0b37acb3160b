/*
 * Adds only a timeout to the endpoint, tag and values inherited from ReplyBase; the timeout is
 * zero until it is set.
 */
package codec.binary;

/**
 * Final event of a receive; the receiver may start the next one. The timeout is the job's.
 */
public abstract class ReceiveRestartEvent extends ReplyBase {
    private int timeout;

    public int getTimeout() { return timeout; }
    public void setTimeout(int value) { this.timeout = value;}
}
