package codec.binary;

/**
 * Failure event of a datagram send; the exception holds the cause.
 */
public class SendFailedEvent2 extends DatagramEvent {
}
