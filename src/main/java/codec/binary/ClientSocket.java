/*
 * Drives one web-socket connection in a fixed order. The constructor parses the URL, open stores
 * the options and builds a receiver tied to this socket, and start connects and then sends the
 * handshake. write works only after the server's response is accepted. Incoming bytes collect in
 * pending under the lock and are parsed first as the response head, then as frames, each removed
 * once handled. The closed flag ends everything once: fail and close set it under the lock, close
 * the endpoint and report to exactly one handler.
 */
package codec.binary;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Set;

/**
 * Client side of the web-socket protocol over a StreamEndpoint: the opening handshake with its
 * key check, masked frames out, text and binary messages (fragmented or not) in, ping/pong and
 * close. It calls the ConnectOptions handlers as follows: open (ErrorResult) once the handshake
 * is accepted; error (ErrorResult with the error) when the connect or the handshake fails;
 * message (RawMessage: a text message in errorMessage, a binary one in data); close
 * (ErrorNotice, with a null error for a close frame and the cause when the stream fails);
 * ping and pong (OptionsHolder). A ping is answered with a pong, a close frame with a close.
 */
public class ClientSocket {
    /**
     * The fixed value the web-socket protocol appends to the client key before hashing it for the
     * accept header.
     */
    static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final String host;
    private final int port;
    private final String resource;
    private ConnectOptions options;
    private StreamEndpoint endpoint;
    private MessageReceiver receiver;
    private String key;
    /**
     * Volatile because write reads it without taking the lock.
     */
    private volatile boolean open;
    /**
     * Guarded by lock and never cleared once true, so a closed socket cannot be restarted.
     */
    private boolean closed;
    private final Object lock = new Object();
    /**
     * Received bytes not yet parsed; a partial head or frame waits here for the next chunk.
     */
    private byte[] pending = new byte[0];
    /**
     * Non-null only while a message is being collected; fragmentOpcode holds the opcode of its
     * first frame.
     */
    private ByteArrayOutputStream fragments;
    private int fragmentOpcode;

    public ClientSocket(String url) {
        URI uri = URI.create(url);
        this.host = uri.getHost();
        this.port = uri.getPort() > 0 ? uri.getPort() : ("wss".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
        String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
        this.resource = uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
    }

    public void open(ConnectOptions options) {
        this.options = options;
        // Must run before start, which reads these options and hands this receiver to the
        // endpoint.
        MessageReceiver messageReceiver = new MessageReceiver(null);
        messageReceiver.setMessageHandler(new ReceivedForwarder(this, this));
        messageReceiver.setConnectionHandler(new ConnectionForwarder(this, this));
        this.receiver = messageReceiver;
    }

    /**
     * Connects; the handshake follows once the connection stands.
     */
    public void start() {
        // Each call makes a new endpoint. The handshake is sent only from the success callback. A
        // connect failure reaches fail while open is still false, so the error handler hears of
        // it.
        this.endpoint = new StreamEndpoint();
        ConnectContext context = new ConnectContext(host, port, null);
        context.setTimeout(options.getConnectTimeout());
        context.setOnSuccess(new Callback2() {
            public void invoke(Object value) {
                sendHandshake();
            }
        });
        context.setOnFailure(new Callback2() {
            public void invoke(Object value) {
                fail(((ConnectFailBase) value).getError());
            }
        });
        this.endpoint.connect(context);
    }

    private void sendHandshake() {
        // Sixteen random bytes in Base64 give a 24-character key, which is kept so readHandshake
        // can check the server's accept value.
        byte[] nonce = new byte[16];
        SharedRandom.nextBytes(nonce);
        this.key = Base64.encode(nonce);
        StringBuilder request = new StringBuilder();
        request.append("GET ").append(resource).append(" HTTP/1.1\r\n");
        request.append("Host: ").append(host).append(':').append(port).append("\r\n");
        request.append("Upgrade: websocket\r\nConnection: Upgrade\r\n");
        request.append("Sec-WebSocket-Key: ").append(key).append("\r\n");
        request.append("Sec-WebSocket-Version: 13\r\n");
        if (options.getHeaders() != null) {
            for (Object name : (Set) options.getHeaders().keySet()) {
                request.append(name).append(": ").append(options.getHeaders().get(name)).append("\r\n");
            }
        }
        request.append("\r\n");
        // The receiver is set before the request goes out, so the response has somewhere to land.
        endpoint.setReceiver(receiver);
        send(Utf8Converter.getInstance().encode(request.toString()), null, 0);
    }

    /**
     * Sends a text message when the reply has text, else a binary message of its data.
     */
    public void write(TextReply reply) {
        if (!open || closed) {
            // sneakyThrow throws the exception itself and never returns; the surrounding throw
            // only makes the statement end the method.
            throw sneakyThrow(new Exception("WebSocket is not open."));
        }
        byte[] payload = reply.hasText() ? Utf8Converter.getInstance().encode(reply.getText()) : reply.getData();
        // Text replies use opcode 1 and everything else opcode 2. Null data is sent as an empty
        // binary message, and the reply goes along as the send tag.
        send(frame(reply.hasText() ? 1 : 2, payload == null ? new byte[0] : payload), reply, reply.getTimeout());
    }

    private void send(byte[] data, Object tag, int timeout) {
        SendTask task = new SendTask(data, tag, timeout);
        task.setOnSuccess(new SendCompletedForwarder(this, this));
        task.setOnFailure(new SendFailedForwarder(this, this));
        endpoint.send(task);
    }

    /**
     * One masked frame with FIN set.
     */
    static byte[] frame(int opcode, byte[] payload) {
        int length = payload.length;
        // The length picks the header. Five bytes give a 2-byte header with second byte 0x85 and
        // an 11-byte frame. 300 bytes give 126, then 0x01 and 0x2C, for 308 bytes in all.
        int header = length < 126 ? 2 : (length <= 0xFFFF ? 4 : 10);
        byte[] frame = new byte[header + 4 + length];
        // 0x80 is FIN, so every frame is sent whole. The 0x80 in the second byte marks the payload
        // as masked, which a client must do.
        frame[0] = (byte) (0x80 | opcode);
        if (length < 126) {
            frame[1] = (byte) (0x80 | length);
        }
        else if (length <= 0xFFFF) {
            frame[1] = (byte) (0x80 | 126);
            frame[2] = (byte) (length >> 8);
            frame[3] = (byte) length;
        }
        else {
            frame[1] = (byte) (0x80 | 127);
            for (int i = 0; i < 8; i++) {
                frame[2 + i] = (byte) ((long) length >>> (56 - 8 * i));
            }
        }
        byte[] mask = new byte[4];
        SharedRandom.nextBytes(mask);
        System.arraycopy(mask, 0, frame, header, 4);
        // The mask is placed just before the payload, and each payload byte is XORed with the mask
        // byte at its position modulo 4.
        for (int i = 0; i < length; i++) {
            frame[header + 4 + i] = (byte) (payload[i] ^ mask[i % 4]);
        }
        return frame;
    }

    private void onReceived(byte[] data) {
        synchronized (lock) {
            if (closed) {
                return;
            }
            // New bytes are appended to the leftovers, so a head or frame split across chunks is
            // parsed once it is complete.
            byte[] joined = new byte[pending.length + data.length];
            System.arraycopy(pending, 0, joined, 0, pending.length);
            System.arraycopy(data, 0, joined, pending.length, data.length);
            pending = joined;
            try {
                // Nothing is read as frames until the whole head has arrived. Bytes that follow
                // the head stay in pending and are read as frames in this same pass.
                if (!open && !readHandshake()) {
                    endpoint.setReceiver(receiver);
                    return;
                }
                // Frames come off one at a time until one is incomplete or a close frame sets
                // closed.
                while (!closed && readFrame()) {
                }
            }
            catch (Exception ex) {
                // Any parse error ends the connection through fail, which picks the error or close
                // handler according to open.
                fail(ex);
            }
            if (!closed) {
                // The receiver goes back to the endpoint for the next chunk, except after closing.
                endpoint.setReceiver(receiver);
            }
        }
    }

    /**
     * Checks the response head once it is complete: status 101, the upgrade headers, and the
     * accept value derived from the key.
     */
    private boolean readHandshake() throws Exception {
        int end = -1;
        // Looks for the blank line, CR LF CR LF, that ends the head; end becomes the index of its
        // first CR.
        for (int i = 0; i + 3 < pending.length && end < 0; i++) {
            if (pending[i] == '\r' && pending[i + 1] == '\n' && pending[i + 2] == '\r' && pending[i + 3] == '\n') {
                end = i;
            }
        }
        if (end < 0) {
            return false;
        }
        String[] lines = Utf8Converter.getInstance().decodeRange(pending, 0, end).split("\r\n");
        // Only the bytes after the blank line are kept, since they may already hold the first
        // frames.
        pending = ArrayCopy.copyOfRange(pending, end + 4, pending.length - end - 4);
        String[] status = lines[0].split(" ");
        // The status line must have 101 as its second word, as in "HTTP/1.1 101 Switching
        // Protocols".
        if (status.length < 2 || !status[1].equals("101")) {
            throw new Exception("WebSocket handshake failed: " + lines[0]);
        }
        HashMap headers = new HashMap();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                // Header names are trimmed and lower-cased so the checks below ignore case. If a
                // name repeats, the later value replaces the earlier one.
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
        // The server must return the Base64 of SHA-1 over the key followed by ACCEPT_GUID. Any
        // other value, or missing upgrade headers, fails the handshake.
        String expected = Base64.encode(DigestCodec.sha1(key + ACCEPT_GUID));
        if (!"websocket".equalsIgnoreCase((String) headers.get("upgrade"))
                || headers.get("connection") == null || !((String) headers.get("connection")).toLowerCase().contains("upgrade")
                || !expected.equals(headers.get("sec-websocket-accept"))) {
            throw new Exception("WebSocket handshake failed: the server did not accept the upgrade.");
        }
        // Set before the open handler runs, so that handler may already call write.
        open = true;
        ErrorResult result = new ErrorResult();
        result.setOptions(options);
        result.setHandshake(HandshakeResult.Normal);
        if (options.getOpenHandler() != null) options.getOpenHandler().invoke(result);
        return true;
    }

    /**
     * Takes one complete frame off the pending bytes; false when it has not all arrived.
     */
    private boolean readFrame() throws Exception {
        if (pending.length < 2) {
            return false;
        }
        int first = pending[0] & 0xff;
        int second = pending[1] & 0xff;
        // 0x70 covers the three reserved bits and 0x80 in the second byte is the mask bit; a frame
        // from the server must carry neither.
        if ((first & 0x70) != 0 || (second & 0x80) != 0) {
            throw new Exception("WebSocket protocol error: reserved bits or a masked frame from the server.");
        }
        // A 7-bit length of 126 means a 16-bit length follows, and 127 means a 64-bit one. Second
        // byte 0x7E followed by 0x01, 0x00 gives 256 with a 4-byte header.
        long length = second & 0x7f;
        int offset = 2;
        if (length == 126) {
            // Returning false leaves pending untouched, so the same header is read again when more
            // bytes arrive.
            if (pending.length < 4) return false;
            length = ((pending[2] & 0xff) << 8) | (pending[3] & 0xff);
            offset = 4;
        }
        else if (length == 127) {
            if (pending.length < 10) return false;
            length = 0;
            for (int i = 2; i < 10; i++) {
                length = (length << 8) | (pending[i] & 0xff);
            }
            offset = 10;
            // Negative or oversized lengths are rejected so the int casts of offset plus length
            // below cannot overflow.
            if (length < 0 || length > Integer.MAX_VALUE - 10) {
                throw new Exception("WebSocket protocol error: frame too long.");
            }
        }
        // Waits until the whole payload has arrived; nothing is removed before then.
        if (pending.length - offset < length) {
            return false;
        }
        byte[] payload = ArrayCopy.copyOfRange(pending, offset, (int) length);
        pending = ArrayCopy.copyOfRange(pending, offset + (int) length, pending.length - offset - (int) length);
        onFrame((first & 0x80) != 0, first & 0x0f, payload);
        return true;
    }

    private void onFrame(boolean fin, int opcode, byte[] payload) throws Exception {
        if (opcode == 0 || opcode == 1 || opcode == 2) {
            // A continuation needs a message in progress, and a new text or binary frame needs
            // none: opcode 0 with no fragments, or opcode 1 while collecting, both throw.
            if ((opcode == 0) != (fragments != null)) {
                throw new Exception("WebSocket protocol error: unexpected continuation.");
            }
            if (opcode != 0) {
                fragments = new ByteArrayOutputStream();
                fragmentOpcode = opcode;
            }
            // An unfragmented message takes the same path, with fin set on its first frame.
            fragments.write(payload);
            if (fin) {
                RawMessage message = new RawMessage();
                message.setOptions(options);
                if (fragmentOpcode == 1) message.setErrorMessage(Utf8Converter.getInstance().decode(fragments.toByteArray()));
                else message.setData(fragments.toByteArray());
                // Cleared before the handler runs, so the next data frame starts a fresh message.
                fragments = null;
                if (options.getMessageHandler() != null) options.getMessageHandler().invoke(message);
            }
        }
        else if (opcode == 8) {
            // The close is answered with the same status code, then the connection ends.
            closeWith(ArrayCopy.copyOfRange(payload, 0, Math.min(2, payload.length)));
        }
        else if (opcode == 9) {
            // A ping is answered with a pong carrying the same payload, sent straight on the
            // endpoint rather than through send.
            endpoint.send(frame(10, payload));
            raise(options.getPingHandler());
        }
        else if (opcode == 10) {
            raise(options.getPongHandler());
        }
        else {
            // Opcodes 3 to 7 and 11 to 15 have no meaning here, so the throw ends the connection
            // through fail.
            throw new Exception("WebSocket protocol error: unknown opcode " + opcode + ".");
        }
    }

    private void raise(Callback2 handler) {
        OptionsHolder holder = new OptionsHolder();
        holder.setOptions(options);
        // Ping and pong handlers receive only the options, not the frame payload.
        if (handler != null) handler.invoke(holder);
    }

    /**
     * Ends the connection: before the handshake is accepted this is an open failure, after it a
     * close. Reported once.
     */
    private void fail(Exception error) {
        // Once open, a failure is reported as a close carrying the error instead of as an open
        // failure.
        if (open) {
            close(error);
            return;
        }
        synchronized (lock) {
            // The flag is tested and set under the lock, so only the first of several failures or
            // closes reports.
            if (closed) return;
            closed = true;
        }
        endpoint.close();
        ErrorResult result = new ErrorResult();
        result.setOptions(options);
        result.setError(error);
        if (options.getErrorHandler() != null) options.getErrorHandler().invoke(result);
    }

    private void close(Exception error) {
        synchronized (lock) {
            if (closed) return;
            closed = true;
        }
        endpoint.close();
        ErrorNotice notice = new ErrorNotice();
        notice.setOptions(options);
        // A close always reports a normal handshake. error is null for a close frame or a local
        // close, and holds the cause for a failure.
        notice.setHandshake(HandshakeResult.Normal);
        notice.setError(error);
        if (options.getCloseHandler() != null) options.getCloseHandler().invoke(notice);
    }

    /**
     * Entry points for the forwarders built in open and send; each hands its event to the matching
     * instance method.
     */
    static void dispatchReceived(ClientSocket socket, ReceivedEvent event) {
        socket.onReceived(event.getPayload());
    }

    static void dispatchConnection(ClientSocket socket, ConnectionEvent event) {
        // Any connection event counts as a failure.
        socket.fail(event.getError());
    }

    /**
     * Nothing to do: a reply arrives through the receiver.
     */
    static void dispatchSendCompleted(ClientSocket socket, SendCompletedEvent event) {
    }

    static void dispatchSendFailed(ClientSocket socket, SendFailedEvent event) {
        // A failed send ends the connection, whether or not the handshake has finished.
        socket.fail(event.getError());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to an erased type is not checked at run time, so the checked exception is
        // thrown as it is.
        throw (T) thrown;
    }

    /**
     * Closes the connection from this side: an open socket first sends a close frame (1000,
     * normal). The close handler is told, with no error.
     */
    public void close() {
        // Before start there is no endpoint and nothing to close.
        if (endpoint == null) return;
        // Before the handshake is accepted no close frame is sent, but close(null) still reports
        // to the close handler, not the error handler.
        if (open && !closed) closeWith(new byte[] { 0x03, (byte) 0xE8 });
        else close(null);
    }

    /**
     * Sends a close frame with the status code, then ends the connection.
     */
    private void closeWith(byte[] code) {
        try {
            // A failed close-frame send is only logged; the connection is closed either way.
            endpoint.send(frame(8, code));
        }
        catch (Exception ex) {
            Log.debug("Could not send WebSocket close.", ex);
        }
        close(null);
    }
}
