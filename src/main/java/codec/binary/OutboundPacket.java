/*
 * Holds what a send needs: the bytes, the target host and port, and the request's tracker, all
 * fixed at construction. The sent and send-failure handlers may be set later and stay null until
 * then.
 */
package codec.binary;

/**
 * A datagram to send, with the tracker of the request it belongs to and its outcome handlers.
 */
public class OutboundPacket {
    private final byte[] data;
    private final String host;
    private final int port;
    /**
     * The same tracker can travel with several packets and with ResponseEvent, SendFailure and
     * ReceiveFailure, which ties them all to one request.
     */
    private final RequestTracker tracker;
    private Callback2 sentHandler;
    private Callback2 sendFailureHandler;

    public OutboundPacket(byte[] data, String host, int port, RequestTracker tracker) {
        this.data = data;
        this.host = host;
        this.port = port;
        this.tracker = tracker;
    }

    public byte[] getData() { return data; }
    public String getHost() { return host; }
    public int getPort() { return port; }
    public RequestTracker getTracker() { return tracker; }
    public Callback2 getSentHandler() { return sentHandler; }
    public void setSentHandler(Callback2 value) { sentHandler = value; }
    public Callback2 getSendFailureHandler() { return sendFailureHandler; }
    public void setSendFailureHandler(Callback2 value) { sendFailureHandler = value; }
}
