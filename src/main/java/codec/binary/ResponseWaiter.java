/*
 * Pairs one OutboundPacket, fixed at construction, with two optional handlers: one for a response
 * and one for a receive failure. Each stays null until set, and the packet keeps its own send
 * handlers and tracker.
 */
package codec.binary;

/**
 * The wait for the response to a sent packet, with the handlers for its outcomes.
 */
public class ResponseWaiter {
    private final OutboundPacket packet;
    private Callback2 responseHandler;
    private Callback2 receiveFailureHandler;

    public ResponseWaiter(OutboundPacket packet) {
        this.packet = packet;
    }

    public OutboundPacket getPacket() { return packet; }
    public Callback2 getResponseHandler() { return responseHandler; }
    public void setResponseHandler(Callback2 value) { responseHandler = value; }
    public Callback2 getReceiveFailureHandler() { return receiveFailureHandler; }
    public void setReceiveFailureHandler(Callback2 value) { receiveFailureHandler = value; }
}
