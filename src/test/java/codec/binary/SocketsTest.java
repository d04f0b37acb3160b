/*
 * Runs the asynchronous socket classes over loopback and waits for each outcome on a blocking
 * Queue. StreamEndpoint covers TCP listen, accept, connect, send, receive and close, and
 * SocketHandle covers UDP send and receive. DnsResolver covers an asynchronous name lookup. Each
 * operation starts from a context object that carries caller state along with success, failure and
 * completion queues, and the tests check that the state comes back unchanged in each event.
 */
package codec.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.json.Queue;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * TCP (StreamEndpoint) and UDP (SocketHandle) on loopback, and DnsResolver.
 */
public class SocketsTest {

    @Test
    public void tcpConnectAcceptSendAndReceive() throws Exception {
        StreamEndpoint listener = new StreamEndpoint();
        // Port 0 takes any free port, and getPort below tells the client which one was bound.
        listener.bind("127.0.0.1", 0);
        Queue accepted = new Queue(), connected = new Queue(), sent = new Queue(), received = new Queue(), failed = new Queue();
        ServerContext accept = new ServerContext("server");
        accept.setAcceptCallback(accepted);
        // Accept is started before the client connects, so the accepted stream lands on the
        // accepted queue.
        listener.accept(accept);

        StreamEndpoint client = new StreamEndpoint();
        ConnectContext connect = new ConnectContext("127.0.0.1", listener.getPort(), "client");
        connect.setTimeout(5000);
        connect.setOnSuccess(connected);
        client.connect(connect);
        // The string given to ConnectContext comes back as the event's context, which lets a
        // caller tell its connects apart.
        assertEquals("client", ((ConnectBase) connected.take()).getContext());
        StreamEndpoint server = ((AcceptEvent) accepted.take()).getStream();

        SendTask task = new SendTask(new byte[] { 1, 2, 3 }, "job");
        task.setOnSuccess(sent);
        client.send(task);
        assertEquals("job", ((SendCompletedEvent) sent.take()).getContext());
        // The receiver is set only after the send completes. The bytes wait in the TCP buffer, so
        // arming the receive late loses nothing.
        MessageReceiver receiver = new MessageReceiver(null);
        receiver.setMessageHandler(received);
        receiver.setConnectionHandler(failed);
        server.setReceiver(receiver);
        assertArrayEquals(new byte[] { 1, 2, 3 }, ((ReceivedEvent) received.take()).getData());

        // The peer's close ends the next receive with a failure and closes this side.
        client.close();
        // The same receiver is set again to start the read that observes the close.
        server.setReceiver(receiver);
        assertFalse(((ConnectionEvent) failed.take()).isRetryable());
        assertTrue(server.isClosed());
        listener.close();
    }

    @Test
    public void tcpConnectToADeadPortFails() throws Exception {
        StreamEndpoint probe = new StreamEndpoint();
        // Binding and then closing a listener frees a port that is very likely unused, so the
        // connect is refused rather than left to time out.
        probe.bind("127.0.0.1", 0);
        int port = probe.getPort();
        probe.close();
        Queue failed = new Queue(), done = new Queue();
        ConnectContext connect = new ConnectContext("127.0.0.1", port, null);
        connect.setTimeout(5000);
        connect.setOnFailure(failed);
        connect.setOnDone(done);
        new StreamEndpoint().connect(connect);
        // A refused connect is not retryable; only a timeout is.
        assertFalse(((ConnectFailBase) failed.take()).isRetryable());
        // onDone is still called after the connect fails.
        assertTrue(done.take() instanceof ConnectDoneBase);
    }

    @Test
    public void udpSendAndReceive() throws Exception {
        SocketHandle a = new SocketHandle(), b = new SocketHandle();
        a.bind("127.0.0.1", 0);
        b.bind("127.0.0.1", 0);
        Queue sent = new Queue(), done = new Queue();
        // The message is addressed to b's bound port, and the trailing string is state returned in
        // the send events.
        OutgoingMessage message = new OutgoingMessage(new byte[] { 9, 8 }, "127.0.0.1", b.getBoundPort(), "out");
        message.setOnSuccess(sent);
        message.setOnComplete(done);
        a.beginSend(message);
        assertEquals("out", ((SendDoneEvent2) sent.take()).getState());
        // onSuccess receives a SendDoneEvent2 carrying the state, and onComplete then receives a
        // SendDoneEvent.
        assertTrue(done.take() instanceof SendDoneEvent);

        DecodeCallback frame = new DecodeCallback(null), error = new DecodeCallback(null), end = new DecodeCallback(null);
        // The datagram is already waiting, and the frame callback holds its value as soon as
        // receive returns true, so no queue is needed.
        assertTrue(b.receive(new IncomingFrame("in"), frame, error, end));
        FrameReceivedEvent event = (FrameReceivedEvent) frame.getValue();
        assertArrayEquals(new byte[] { 9, 8 }, event.getData());
        // The reported port is the sender's, a's bound port.
        assertEquals(a.getBoundPort(), event.getPort());
        assertEquals("in", event.getState());
        assertSame(b, event.getTarget());

        // A receive on a closed socket reports the error instead of a frame.
        b.close();
        // A fresh frame callback keeps the earlier frame from being mistaken for a new one. A
        // false return means the error callback was used.
        assertFalse(b.receive(new IncomingFrame(null), frame = new DecodeCallback(null), error, end));
        assertEquals("Socket closed.", ((AckEvent) error.getValue()).getException().getMessage());
        a.close();
    }

    @Test
    public void udpSendFailureReachesTheFailureHandler() throws Exception {
        SocketHandle a = new SocketHandle();
        a.bind("127.0.0.1", 0);
        // The socket is closed before sending, so beginSend reports through onFailure with the
        // state and a message naming the socket's address.
        a.close();
        Queue failed = new Queue();
        OutgoingMessage message = new OutgoingMessage(new byte[] { 1 }, "127.0.0.1", 9, "out");
        message.setOnFailure(failed);
        a.beginSend(message);
        SendFailedEvent2 event = (SendFailedEvent2) failed.take();
        assertEquals("out", event.getState());
        assertTrue(event.getException().getMessage().startsWith("Socket (127.0.0.1:"));
    }

    @Test
    public void dnsResolvesLocalhost() throws Exception {
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
        // The result may arrive on another thread, so it goes through a blocking queue, and poll
        // waits up to ten seconds.
        DnsResolver.resolve("localhost", new CallbackGroup() {
            public void dispatch(Object addresses, Object state) {
                results.add(new Object[] { addresses, state });
            }
        }, "state");
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        assertEquals("state", result[1]);
        String found = Arrays.toString((String[]) result[0]);
        // localhost can resolve to the IPv4 or the IPv6 loopback address, so either one passes.
        assertTrue(found, found.contains("127.0.0.1") || found.contains(":1"));
    }
}
