package codec.binary;

/**
 * Completion event of a datagram receive, raised after the frame or error event.
 */
public class ConnectionClosedEvent extends DatagramEvent {
}
