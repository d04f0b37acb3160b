/*
 * Holds one DatagramSocket, created by bind; send, beginSend and receive all need it to be bound
 * first. beginSend hands the message to a SendTask2 on a new daemon thread. The notify methods
 * wrap each outcome in a notice for the matching callback and skip callbacks that are unset. close
 * sets the flag before closing, so a receive blocked at that moment reports the closure instead of
 * the raw socket error.
 */
package codec.binary;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * UDP socket. beginSend sends on a worker thread and reports through the message's callbacks;
 * receive waits for one datagram and hands the events back through holders.
 */
public class SocketHandle {
    private DatagramSocket socket;
    /**
     * Volatile, because close sets it on one thread while receive reads it on another.
     */
    private volatile boolean closed;
    private String boundAddress;
    private int boundPort;

    public SocketHandle() {
    }

    /**
     * Binds to the address and port; port 0 takes a free one.
     */
    public void bind(String address, int port) throws Exception {
        this.socket = new DatagramSocket(new InetSocketAddress(address, port));
        // Binding to all interfaces gives the wildcard address here. getLocalPort returns the port
        // actually taken, so a request for port 0 is resolved to a real number.
        this.boundAddress = this.socket.getLocalAddress().getHostAddress();
        this.boundPort = this.socket.getLocalPort();
    }

    public void close() {
        this.closed = true;
        // Closing makes a receive blocked on this socket throw, and receive turns that into the
        // closed error.
        if (this.socket != null) this.socket.close();
    }

    public boolean isClosed() {
        return this.closed;
    }

    public String getBoundAddress() {
        return this.boundAddress;
    }

    public int getBoundPort() {
        return this.boundPort;
    }

    public String getHost() {
        return getBoundAddress();
    }

    public int getPort() {
        return getBoundPort();
    }

    /**
     * Sends one datagram and returns the number of bytes sent.
     */
    public int send(String host, int port, byte[] data) throws Exception {
        // The whole array goes out as one datagram; the return value is its length, not a count
        // reported by the socket.
        this.socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(host, port)));
        return data.length;
    }

    public void beginSend(OutgoingMessage message) {
        // Each call starts its own daemon thread, so sends from separate calls may finish in any
        // order.
        Thread thread = new Thread(new SendTask2(this, message));
        thread.setDaemon(true);
        thread.start();
    }

    void notifySent(OutgoingMessage message) {
        // On success the callback gets a SendStartNotice.
        if (message.getOnSuccess() != null) message.getOnSuccess().invoke(new SendStartNotice(this, message, this));
    }

    void notifyFinished(OutgoingMessage message) {
        if (message.getOnComplete() != null) message.getOnComplete().invoke(new SendDoneNotice(this, message, this));
    }

    void notifyFailure(OutgoingMessage message, Exception failure) {
        if (message.getOnFailure() != null) message.getOnFailure().invoke(new SendFailedNotice(this, message, this, failure));
    }

    /**
     * Waits for one datagram. Returns true with the frame event set when one arrived; on an error
     * returns false with the error event set. The end event is set in both cases.
     */
    public boolean receive(IncomingFrame frame, DecodeCallback frameHolder, DecodeCallback errorHolder, DecodeCallback doneHolder) {
        try {
            // 65536 bytes hold any standard UDP payload, so no datagram is cut short.
            byte[] buffer = new byte[65536];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            this.socket.receive(packet);
            // Only the received length is copied, so a 12-byte datagram gives a 12-byte array,
            // passed along with the sender's address and port.
            frameHolder.setValue(new FrameReceivedNotice(this, frame, this, ArrayCopy.copyOfRange(buffer, 0, packet.getLength()), packet.getAddress().getHostAddress(), packet.getPort()));
            return true;
        }
        catch (Exception ex) {
            // After close, the raw socket exception is replaced by a plain closed error.
            errorHolder.setValue(new FrameErrorNotice(this, frame, this, this.closed ? new Exception("Socket closed.") : ex));
            return false;
        }
        finally {
            // Runs after the frame or error holder has been set, so the done event is always set
            // last.
            doneHolder.setValue(new FrameDoneNotice(this, frame, this));
        }
    }
    private boolean ipv6;
    private int nextPort = -1;

    public SocketHandle(boolean ipv6) {
        this.ipv6 = ipv6;
    }

    public void setNextPort(int value) {
        this.nextPort = value;
    }

    /**
     * Binds as bind(String,int) does; the holder is set true when the port is taken (the caller
     * then tries another), false once bound.
     */
    public void bind(String address, int port, BooleanHolder bindError) throws Exception {
        // Only a port that is already taken sets the flag to true; any other failure propagates
        // with the holder left untouched.
        try {
            bind(address, port);
            bindError.set(false);
        } catch (java.net.BindException ex) {
            bindError.set(true);
        }
    }
}
