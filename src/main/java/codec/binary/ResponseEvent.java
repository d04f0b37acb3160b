/*
 * Immutable: the tracker ties the datagram to its request, the socket is the one it arrived on,
 * host and port name the sender, and the data array is held as given.
 */
package codec.binary;

/**
 * A datagram received in answer to a tracked request.
 */
public class ResponseEvent {
    private final RequestTracker tracker;
    private final LocalSocket socket;
    private final String host;
    private final int port;
    private final byte[] data;

    public ResponseEvent(RequestTracker tracker, LocalSocket socket, String host, int port, byte[] data) {
        this.tracker = tracker;
        this.socket = socket;
        this.host = host;
        this.port = port;
        this.data = data;
    }

    public RequestTracker getTracker() { return tracker; }
    public LocalSocket getSocket() { return socket; }
    public String getHost() { return host; }
    public int getPort() { return port; }
    public byte[] getData() { return data; }
}
