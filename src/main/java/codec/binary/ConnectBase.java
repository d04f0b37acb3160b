/*
 * Adds the connect job's timeout to the fields it inherits from ReplyBase, for a successful
 * connect.
 */
package codec.binary;

/**
 * Success event of a connect. The timeout is the job's.
 */
public abstract class ConnectBase extends ReplyBase {
    private int timeout;

    public int getTimeout() { return timeout; }
    public void setTimeout(int value) { this.timeout = value;}
}
