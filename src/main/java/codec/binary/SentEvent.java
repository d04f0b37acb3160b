/*
 * An immutable notice that a packet went out: the socket that sent it and the OutboundPacket,
 * which supplies the data, target and tracker.
 */
package codec.binary;

public class SentEvent {
    private final LocalSocket socket;
    private final OutboundPacket packet;

    public SentEvent(LocalSocket socket, OutboundPacket packet) {
        this.socket = socket;
        this.packet = packet;
    }

    public LocalSocket getSocket() { return socket; }
    public OutboundPacket getPacket() { return packet; }
}
