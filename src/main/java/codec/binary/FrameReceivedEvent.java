/*
 * Adds the receiving socket's index to the shared datagram event slots, where the data, host and
 * port live.
 */
package codec.binary;

/**
 * Event for a received datagram: the data and the address and port it came from.
 */
public class FrameReceivedEvent extends DatagramEvent {
    private int socketIndex;

    /**
     * Index of the socket the datagram came in on; a single socket is index 0.
     */
    public int getSocketIndex() { return socketIndex; }
}
