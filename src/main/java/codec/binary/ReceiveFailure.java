/*
 * An immutable record of a failed receive: the exception, the tracker of the request being
 * answered, and the socket, all fixed at construction.
 */
package codec.binary;

public class ReceiveFailure {
    private final Exception exception;
    private final RequestTracker tracker;
    private final LocalSocket socket;

    public ReceiveFailure(Exception exception, RequestTracker tracker, LocalSocket socket) {
        this.exception = exception;
        this.tracker = tracker;
        this.socket = socket;
    }

    public Exception getException() { return exception; }
    public RequestTracker getTracker() { return tracker; }
    public LocalSocket getSocket() { return socket; }
}
