package codec.binary;

/**
 * Error event of a datagram receive; the exception holds the cause.
 */
public class AckEvent extends DatagramEvent {
}
