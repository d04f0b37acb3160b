/*
 * Runs the client built by WsClientFactory against a local Java-WebSocket server, and against a
 * plain socket that plays a server. connectToServer starts EchoServer and waits for onStart. It
 * then connects with the four handler queues and waits until the open queue yields a result with
 * no error. request sends one ResponseHandler and reads its FetchResult from a fresh reply queue.
 * EchoServer writes what it observes into seen, which tests drain in order with take or awaitSeen.
 * The handler queues are instance fields, and JUnit creates a new instance per test, so no events
 * carry over between tests.
 */
package codec.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.json.Queue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.enums.Opcode;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;

/**
 * The web-socket client against a real server (Java-WebSocket) on 127.0.0.1.
 */
public class WebSocketClientTest {

    /** Echoes text as "echo:" + text and binary as is; "frag", "ping" and "bye" are commands. */
    static class EchoServer extends WebSocketServer {
        /**
         * Counted down in onStart so that connectToServer neither reads the port nor connects
         * before the server is listening.
         */
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * Events the server observes (the handshake header and path, closes, pongs and errors),
         * stored as strings in arrival order for the test thread to read.
         */
        final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();

        EchoServer() {
            // Port 0 lets the system choose a free port; the bound port is read later with
            // getPort.
            super(new InetSocketAddress("127.0.0.1", 0));
            setReuseAddr(true);
        }

        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // Lets the first test check that setHeaders and the URL's path and query reached the
            // handshake; a missing header would show as "null".
            seen.add("header:" + handshake.getFieldValue("X-Test") + " path:" + handshake.getResourceDescriptor());
        }

        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            seen.add("closed:" + code);
        }

        public void onMessage(WebSocket conn, String message) {
            // "bye" makes the server begin the close handshake with code 1000, which exercises the
            // client's close handler and its reply to a close frame.
            if (message.equals("bye")) conn.close(1000);
            else if (message.equals("ping")) conn.sendPing();
            else if (message.equals("frag")) {
                // The split falls inside the two bytes of the last character.
                byte[] text = "fragment\u00e9".getBytes(StandardCharsets.UTF_8);
                // "fragment" is 8 ASCII bytes and the accented letter is 2 UTF-8 bytes, 10 in all.
                // The first frame carries bytes 0 to 8 with fin false, and the final frame carries
                // byte 9, so the client must join the frames before decoding.
                conn.sendFragmentedFrame(Opcode.TEXT, ByteBuffer.wrap(text, 0, 9), false);
                conn.sendFragmentedFrame(Opcode.TEXT, ByteBuffer.wrap(text, 9, 1), true);
            }
            else conn.send("echo:" + message);
        }

        public void onMessage(WebSocket conn, ByteBuffer message) {
            // Binary messages come back unchanged, as the same buffer.
            conn.send(message);
        }

        public void onWebsocketPong(WebSocket conn, Framedata frame) {
            // Only pongs are recorded here, so awaitSeen("pong") after a "ping" command shows that
            // the client answered the server's ping.
            seen.add("pong");
        }

        public void onError(WebSocket conn, Exception ex) {
            // Errors are queued as strings rather than thrown, so awaitSeen simply skips them as
            // non-matching items.
            seen.add("error:" + ex);
        }

        public void onStart() {
            started.countDown();
        }
    }

    EchoServer server;
    /**
     * Each queue receives one kind of client event; tests read events with take and check items to
     * prove that none arrived.
     */
    final Queue open = new Queue(), error = new Queue(), close = new Queue(), ping = new Queue();

    @After
    public void stop() throws Exception {
        // Tests that never start a server leave this null; otherwise the server is stopped with a
        // 1000 ms timeout.
        if (server != null) server.stop(1000);
    }

    WsClientBase connect(int port) {
        // The URL uses the http scheme; the two handshake checks show that path /chat?room=1 still
        // reaches the server.
        WsClientBase client = WsClientFactory.getClient("http://127.0.0.1:" + port + "/chat?room=1");
        client.setOpenHandler(open);
        client.setErrorHandler(error);
        client.setCloseHandler(close);
        client.setPingHandler(ping);
        HashMap headers = new HashMap();
        // X-Test is the header that EchoServer.onOpen reports back.
        headers.put("X-Test", "yes");
        client.setHeaders(headers);
        // All handlers and headers are set before connect is called.
        client.connect();
        return client;
    }

    WsClientBase connectToServer() throws Exception {
        server = new EchoServer();
        server.start();
        // Fails the test if the server has not started within ten seconds.
        assertTrue(server.started.await(10, TimeUnit.SECONDS));
        WsClientBase client = connect(server.getPort());
        // The open handler receives an ErrorResult, and a null error means the handshake
        // succeeded; taking it here guarantees every test starts on an open connection.
        assertNull(((ErrorResult) open.take()).getError());
        return client;
    }

    static FetchResult request(WsClientBase client, String text, byte[] body) throws Exception {
        // The url field carries a text payload and the body field a binary one. Text with a null
        // body comes back via getMessage; a null url with a body comes back as binary via getData.
        ResponseHandler request = new ResponseHandler();
        request.setUrl(text);
        request.setBody(body);
        // Each call uses its own reply queue, so one request's reply can never be read as
        // another's.
        Queue reply = new Queue();
        client.send(request, reply);
        return (FetchResult) reply.take();
    }

    @Test
    public void connectsSendsTextAndBinaryAndSeesTheClose() throws Exception {
        WsClientBase client = connectToServer();
        // The handshake record is always the first item the server queues.
        assertEquals("header:yes path:/chat?room=1", server.seen.take());
        assertEquals("echo:hello", request(client, "hello", null).getMessage());
        byte[] body = new byte[] { 0, 1, 2, (byte) 255 };
        assertArrayEquals(body, request(client, null, body).getData());
        ResponseHandler bye = new ResponseHandler();
        bye.setUrl("bye");
        // The reply queue for "bye" is never read; the test waits on the close handler instead.
        client.send(bye, new Queue());
        // The close handler receives an ErrorNotice whose null error marks a normal close.
        assertNull(((ErrorNotice) close.take()).getError());
        // The client answered the close frame, so the server saw a clean close.
        awaitSeen("closed:1000");
    }

    void awaitSeen(String expected) throws Exception {
        // Waits up to 10 seconds for each item and skips non-matching ones, such as an error
        // string. It returns on the first match and fails once a poll times out with nothing.
        for (String item; (item = server.seen.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (item.equals(expected)) return;
        }
        throw new AssertionError("server never saw " + expected);
    }

    @Test
    public void sendBeforeTheOpenReportsStatusZero() throws Exception {
        // Port 1, and connect is never called, so the client is never open.
        WsClientBase client = WsClientFactory.getClient("ws://127.0.0.1:1/");
        client.setHeaders(new HashMap());
        FetchResult result = request(client, "early", null);
        // Status 0 and the fixed message show that the send was refused before any network use.
        assertEquals(0, result.getStatus());
        assertEquals("WebSocket is not open.", result.getError().getMessage());
    }

    @Test
    public void connectToADeadPortReachesTheErrorHandler() throws Exception {
        // Binding to port 0 and then closing the socket gives a port that was just free and now
        // has no listener, so the connection attempt is refused.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        connect(port);
        assertNotNull(((ErrorResult) error.take()).getError());
        // A failed connect reaches only the error handler, never the open handler.
        assertTrue(open.items.isEmpty());
    }

    @Test
    public void rejectsAHandshakeWithAWrongAcceptKey() throws Exception {
        // A plain loopback socket with a backlog of 1 stands in for the server, so the test can
        // read the raw handshake and send a crafted reply.
        ServerSocket fake = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        connect(fake.getLocalPort());
        Socket socket = fake.accept();
        InputStream in = socket.getInputStream();
        byte[] head = new byte[4096];
        // A single read of up to 4096 bytes is taken as the whole request head.
        int count = in.read(head);
        String request = new String(head, 0, count, StandardCharsets.UTF_8);
        // The request line must carry the path and query from the URL, and the head must ask for
        // protocol version 13.
        assertTrue(request, request.startsWith("GET /chat?room=1 HTTP/1.1\r\n") && request.contains("Sec-WebSocket-Version: 13"));
        OutputStream out = socket.getOutputStream();
        // A 101 reply whose fixed accept value the client must reject, so the error handler fires
        // and the open handler never does.
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: s3pPLMBiTxaQ9kYGzzhZRbK+xOo=\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        assertNotNull(((ErrorResult) error.take()).getError());
        assertTrue(open.items.isEmpty());
        socket.close();
        fake.close();
    }

    @Test
    public void longFragmentedAndControlFrames() throws Exception {
        WsClientBase client = connectToServer();
        // 300 bytes take a 16-bit length, 70000 bytes a 64-bit one; the server only accepts
        // masked client frames, so the echo also shows the masking.
        for (int size : new int[] { 125, 300, 70000 }) {
            byte[] body = new byte[size];
            // i * 7 is cast to a byte and wraps; for example, i = 40 gives 280, which becomes 24.
            // The bytes therefore vary, so a dropped or reordered byte fails the array comparison.
            for (int i = 0; i < size; i++) body[i] = (byte) (i * 7);
            assertArrayEquals(body, request(client, null, body).getData());
        }
        // Getting the accented letter back shows the split UTF-8 sequence was joined before
        // decoding.
        assertEquals("fragment\u00e9", request(client, "frag", null).getMessage());
        ResponseHandler request = new ResponseHandler();
        request.setUrl("ping");
        // The server answers "ping" with a ping frame and no text reply, so the reply queue is not
        // read.
        client.send(request, new Queue());
        // The ping handler receives an OptionsHolder for the incoming ping.
        assertTrue(ping.take() instanceof OptionsHolder);
        awaitSeen("pong");
        // A close from this side sends a close frame first, so the server sees a clean close.
        client.close();
        awaitSeen("closed:1000");
    }
}
