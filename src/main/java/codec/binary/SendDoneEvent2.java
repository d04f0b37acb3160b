package codec.binary;

/**
 * Success event of a datagram send.
 */
public class SendDoneEvent2 extends DatagramEvent {
}
