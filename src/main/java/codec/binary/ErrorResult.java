/*
 * Carries an exception together with the related ConnectOptions and HandshakeResult. Its setters
 * only store their values, so any of the three may stay null.
 */
package codec.binary;

public class ErrorResult extends AttributeMap {
    private Exception error;
    private ConnectOptions options;
    private HandshakeResult handshake;

    public Exception getError() { return error; }
    public ConnectOptions getOptions() { return options; }
    public HandshakeResult getHandshake() { return handshake; }

    public void setError(Exception value) {
        this.error = value;
    }

    public void setOptions(ConnectOptions value) {
        this.options = value;
    }

    public void setHandshake(HandshakeResult value) {
        this.handshake = value;
    }

}
