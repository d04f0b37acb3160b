/*
 * Wraps one DatagramSocket. bind creates and binds it, and send hands each datagram to a
 * short-lived daemon thread that reports through the packet's handlers. awaitResponse blocks the
 * caller for one reply and reports it through holder objects. The socket field stays null until
 * bind succeeds, and send and awaitResponse use it directly, so bind must have succeeded first.
 */
package codec.binary;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * A local UDP socket for one request/response exchange: sends run on their own thread and report
 * through the packet's handlers; a response is awaited on the calling thread.
 */
public class LocalSocket {
    private DatagramSocket socket;
    private final Object addressFamily;

    /**
     * The family of the addresses this socket is for; the bound address decides it.
     */
    public LocalSocket(Object addressFamily) {
        this.addressFamily = addressFamily;
    }

    /**
     * Sets failed (and leaves the socket unbound) when the address and port cannot be bound.
     */
    public void bind(String address, int port, BooleanHolder failed) {
        try {
            // The socket is created unbound so that a bind failure can close it and leave the
            // socket field unchanged.
            DatagramSocket bound = new DatagramSocket(null);
            try {
                bound.bind(new InetSocketAddress(address, port));
            } catch (Exception e) {
                bound.close();
                throw e;
            }
            this.socket = bound;
            failed.set(false);
        } catch (Exception e) {
            failed.set(true);
        }
    }

    public String getAddress() {
        return socket == null ? null : socket.getLocalAddress().getHostAddress();
    }

    public int getPort() {
        return socket == null ? 0 : socket.getLocalPort();
    }

    /**
     * Returns at once; the packet's sent handler gets a SentEvent, or its send-failure handler a
     * SendFailure.
     */
    public void send(final OutboundPacket packet) {
        // The handlers run on this new thread rather than on the caller's, and only one of them
        // runs per send.
        Thread sender = new Thread(new Runnable() {
            public void run() {
                try {
                    socket.send(new DatagramPacket(packet.getData(), packet.getData().length, new InetSocketAddress(packet.getHost(), packet.getPort())));
                } catch (Exception e) {
                    if (packet.getSendFailureHandler() != null)
                        packet.getSendFailureHandler().invoke(new SendFailure(e, packet.getTracker(), LocalSocket.this));
                    // Returning here keeps the sent handler from running after a failure.
                    return;
                }
                if (packet.getSentHandler() != null)
                    packet.getSentHandler().invoke(new SentEvent(LocalSocket.this, packet));
            }
        }, "LocalSocket send");
        sender.setDaemon(true);
        sender.start();
    }

    /**
     * Waits up to the tracker's timeout for one datagram. A datagram fills the response holder and
     * a receive error the failure holder, and true comes back. When the time runs out the tracker
     * expires (its timeout callback runs) and false comes back, with nothing filled.
     */
    public boolean awaitResponse(ResponseWaiter waiter, DecodeCallback response, DecodeCallback failure, DecodeCallback timeout) {
        RequestTracker tracker = waiter.getPacket().getTracker();
        try {
            // 65535 bytes covers the largest UDP datagram. The copy below trims the data to the
            // received length, so a 120-byte datagram yields a 120-byte array.
            byte[] buffer = new byte[65535];
            DatagramPacket received = new DatagramPacket(buffer, buffer.length);
            // The tracker's value becomes the socket timeout in milliseconds, and DatagramSocket
            // treats 0 as waiting without limit.
            socket.setSoTimeout(tracker.getTimeouts());
            socket.receive(received);
            response.setValue(new ResponseEvent(tracker, this, received.getAddress().getHostAddress(), received.getPort(), ArrayCopy.copyOfRange(buffer, 0, received.getLength())));
            return true;
        } catch (SocketTimeoutException e) {
            // Only a timeout expires the tracker; any other error leaves it alone.
            tracker.expire();
            return false;
        } catch (Exception e) {
            failure.setValue(new ReceiveFailure(e, tracker, this));
            return true;
        }
    }

    /**
     * Does nothing when bind never succeeded.
     */
    public void close() {
        if (socket != null)
            socket.close();
    }
}
