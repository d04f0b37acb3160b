package codec.binary;

/**
 * Completion event of a datagram send, raised after the success or failure event.
 */
public class SendDoneEvent extends DatagramEvent {
}
