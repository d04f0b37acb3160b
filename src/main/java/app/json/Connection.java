/*
 * Sends each request either through one shared HttpTransfer or as a frame on a single web-socket
 * that is opened on first use; the ConnectionType fixed at construction decides which. Both
 * transmit and transmitAsync send their web-socket traffic through sendFrame, where a one-permit
 * semaphore keeps only one request in flight. The permit comes back when the reply callback runs,
 * or when dropSocket fails the pending request after a close. Once close has run, open refuses to
 * make a new socket.
 */
package app.json;

import codec.binary.Callback2;
import codec.binary.ErrorNotice;
import codec.binary.ErrorResult;
import codec.binary.FetchResult;
import codec.binary.HttpTransfer;
import codec.binary.ResponseHandler;
import codec.binary.WsClientBase;
import codec.binary.WsClientFactory;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The concrete transfer. Over long-polling each request goes out as an HTTP POST through
 * codec.binary's HttpTransfer. Over web-socket the first request opens a socket to the same url
 * (codec.binary's WsClientFactory) and every request is one frame on it, JSON text or the binary
 * framing; the socket client pairs a reply with the request sent last, so one request at a time is
 * on the socket. A synchronous send over web-socket waits for the reply up to the request's
 * timeout.
 */
public class Connection extends TransferService {
    /**
     * The key under which transmitAsync stores the caller's callback on the HTTP request, so the
     * static deliver can find it in the response.
     */
    private static final String callbackKey = "fm.welbevia.connection.callback";
    private final HttpTransfer transfer = new HttpTransfer();
    private final ConnectionType type;
    /**
     * sendFrame takes the single permit, and only the pending wrapper or a failed open gives it
     * back. A reply that never comes holds it until the socket closes.
     */
    private final Semaphore turn = new Semaphore(1);
    private WsClientBase socket;
    /**
     * The wrapper and request now on the socket. dropSocket reads both to fail that request when
     * the socket closes.
     */
    private volatile Callback2 pending;
    private volatile ResponseHandler pendingRequest;
    private volatile boolean closed;

    public Connection() {
        this(ConnectionType.LongPolling);
    }

    public Connection(ConnectionType type) {
        this.type = type;
    }

    public ConnectionType getType() {
        return type;
    }

    @Override
    public ErrorResponse transmit(RequestOptions appRequest) {
        if (type == ConnectionType.WebSocket) {
            // The one-element array and the latch carry the reply out of the callback while this
            // thread waits.
            final FetchResult[] reply = new FetchResult[1];
            final CountDownLatch done = new CountDownLatch(1);
            sendFrame(appRequest, new Callback2() {
                public void invoke(Object value) {
                    reply[0] = (FetchResult) value;
                    done.countDown();
                }
            });
            try {
                // Waits at most getTimeout milliseconds. After a timeout the request stays pending
                // and keeps the permit until its reply arrives or the socket closes.
                if (!done.await(appRequest.getTimeout(), TimeUnit.MILLISECONDS)) {
                    throw new Exception("The web-socket request timed out.");
                }
            } catch (Exception e) {
                // Rethrows the checked exception, including an InterruptedException from await,
                // unwrapped and undeclared.
                throw sneakyThrow(e);
            }
            return buildResponse(reply[0]);
        }
        ResponseHandler request = buildRequest(appRequest);
        request.setSynchronous(true);
        return buildResponse(transfer.send(request));
    }

    /**
     * The callback rides on the HTTP request and gets the response args when the reply is in.
     */
    @Override
    public void transmitAsync(RequestOptions appRequest, final Callback2 callback) {
        if (type == ConnectionType.WebSocket) {
            sendFrame(appRequest, new Callback2() {
                public void invoke(Object value) {
                    callback.invoke(buildResponse((FetchResult) value));
                }
            });
            return;
        }
        ResponseHandler request = buildRequest(appRequest);
        // Kept on the request rather than in a field, so overlapping HTTP requests each keep their
        // own callback for deliver.
        request.setDynamicValue(callbackKey, callback);
        transfer.sendAsync(request, new ReceiveHandler(this, this));
    }

    static void deliver(Connection connection, FetchResult response) {
        Callback2 callback = (Callback2) response.getCallback().getDynamicValue(callbackKey);
        callback.invoke(connection.buildResponse(response));
    }

    // One request on the socket at a time: the next waits for the reply (or the close) of the last.
    private void sendFrame(RequestOptions appRequest, final Callback2 callback) {
        final ResponseHandler request = buildRequest(appRequest);
        // The socket client sends the url as the text of the frame, else the body as binary.
        request.setUrl(appRequest.isBinary() ? null : request.getTextContent());
        try {
            // acquire waits with no timeout until the previous reply or a close frees the permit.
            // open then reuses the socket or creates one.
            turn.acquire();
            open(appRequest);
        } catch (Exception e) {
            // Gives the permit back and fails only this request, so later requests can still try
            // to open a socket.
            turn.release();
            fail(request, callback, e);
            return;
        }
        // Set before pending, so a dropSocket that sees the new wrapper also sees this request.
        pendingRequest = request;
        pending = new Callback2() {
            public void invoke(Object value) {
                // Clearing pending first stops a later close from failing this request a second
                // time. Releasing before the caller's callback lets the next request start while
                // that callback runs.
                pending = null;
                turn.release();
                callback.invoke(value);
            }
        };
        socket.send(request, pending);
    }

    /**
     * Synchronized so that concurrent first sends open only one socket. The wait for the open
     * happens while holding the lock, so close blocks until that wait ends.
     */
    private synchronized void open(RequestOptions appRequest) throws Exception {
        if (closed) {
            throw new Exception("The connection is closed.");
        }
        if (socket != null) {
            return;
        }
        final Exception[] error = new Exception[1];
        final CountDownLatch opened = new CountDownLatch(1);
        WsClientBase ws = WsClientFactory.getClient(appRequest.getUrl());
        ws.setOpenHandler(new Callback2() {
            public void invoke(Object value) {
                opened.countDown();
            }
        });
        ws.setErrorHandler(new Callback2() {
            public void invoke(Object value) {
                error[0] = ((ErrorResult) value).getError();
                opened.countDown();
            }
        });
        // A closed socket fails the request on it; the next request opens a new socket.
        ws.setCloseHandler(new Callback2() {
            public void invoke(Object value) {
                Exception cause = ((ErrorNotice) value).getError();
                dropSocket(new Exception("The web-socket closed.", cause));
            }
        });
        ws.setHeaders(new HashMap(appRequest.getHeaders()));
        ws.connect();
        if (!opened.await(appRequest.getTimeout(), TimeUnit.MILLISECONDS)) {
            throw new Exception("The web-socket did not open.");
        }
        if (error[0] != null) {
            throw error[0];
        }
        socket = ws;
    }

    private void dropSocket(Exception cause) {
        // Only the field write is locked; the waiting callback runs outside the lock, so it cannot
        // hold up open or close.
        synchronized (this) {
            socket = null;
        }
        Callback2 waiting = pending;
        if (waiting != null) {
            FetchResult result = new FetchResult(pendingRequest);
            result.setError(cause);
            waiting.invoke(result);
        }
    }

    private static void fail(ResponseHandler request, Callback2 callback, Exception e) {
        FetchResult result = new FetchResult(request);
        result.setError(e);
        callback.invoke(result);
    }

    /**
     * Over long-polling each request has its own HTTP connection, so there is nothing to close;
     * over web-socket the socket is closed.
     */
    @Override
    public void close() {
        // The socket is taken and cleared under the lock but closed outside it. If the client then
        // reports the close, dropSocket fails any pending request.
        WsClientBase ws;
        synchronized (this) {
            closed = true;
            ws = socket;
            socket = null;
        }
        if (ws != null) {
            ws.close();
        }
    }

    /**
     * The cast to T is unchecked because of erasure, so any Throwable leaves unwrapped. The return
     * type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
