/*
 * Wraps a ClientSocket as an asynchronous WebSocket client. setHeaders creates and opens the
 * socket. Its open, close, pong and message handlers are listener objects that call back into this
 * class. This class then forwards open, close and pong events to handlers held by the base class.
 * send stores one pending request and writes it as a TextReply, and a message from the socket
 * becomes a FetchResult for that request's callback. setHeaders must run before connect.
 */
package codec.binary;

import java.util.HashMap;

public class DefaultWsClient extends WsClientBase
{
    private RequestHandle session;
    private ClientSocket handle;

    void onOpen(ErrorResult c)
    {
        if (super.getOpenHandler() != null) super.getOpenHandler().invoke(c);
    }

    void onClose(ErrorNotice j)
    {
        if (super.getCloseHandler() != null) super.getCloseHandler().invoke(j);
    }

    void onMessage(OptionsHolder d)
    {
        // Pong events arrive here through MessageListener and go to the base class's pong handler.
        if (super.getPongHandler() != null) super.getPongHandler().invoke(d);
    }

    private ClientSocket getHandle() {
        return this.handle;
    }

    @Override
    public void setHeaders(HashMap map) {
        // Each call replaces the socket, so headers and handlers take effect only through a fresh
        // open.
        this.setHandle(new ClientSocket(super.getUrl()));
        try {
            ConnectOptions connectOptions = new ConnectOptions();
            connectOptions.setConnectTimeout(super.getConnectTimeout());
            connectOptions.setHeaders(map);
            connectOptions.setPongHandler(new MessageListener(this, this));
            connectOptions.setOpenHandler(new OpenListener(this, this));
            connectOptions.setPingHandler(super.getPingHandler());
            connectOptions.setCloseHandler(new CloseListener(this, this));
            connectOptions.setErrorHandler(super.getErrorHandler());
            // Incoming messages go to HandshakeListener, which calls onHandshakeResponse below.
            connectOptions.setMessageHandler(new HandshakeListener(this, this));
            connectOptions.setTag(super.getTag());
            this.getHandle().open(connectOptions);
        }
        catch (Exception ex) {
            // An open failure is only logged, not rethrown, and the new handle stays set.
            Log.error("Could not open WebSocket.", ex);
        }
    }

    /**
     * Only one pending request is tracked: the reply is paired with whatever request the latest
     * send stored.
     */
    void onHandshakeResponse(RawMessage e) {
        FetchResult fetchResult = new FetchResult(this.session.getRequest());
        fetchResult.setMessage(e.getErrorMessage());
        fetchResult.setData(e.getData());
        this.session.getCallback().invoke(fetchResult);
    }

    @Override
    public FetchResult openExchange(ResponseHandler request) {
        try {
            // Always throws; sneakyThrow lets the checked Exception escape a method that does not
            // declare it.
            throw new Exception("Synchronous WebSockets are not supported.");
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void send(ResponseHandler request, Callback2 callback)
    {
        try {
            RequestHandle requestHandle = new RequestHandle();
            requestHandle.setRequest(request);
            requestHandle.setCallback(callback);
            TextReply textReply = new TextReply();
            textReply.setTimeout(requestHandle.getRequest().getTimeout());
            // The request URL travels as the text and the body as the data.
            textReply.setText(requestHandle.getRequest().getUrl());
            textReply.setData(requestHandle.getRequest().getBody());
            // The session is stored before writing, so a reply can find its request.
            this.session = requestHandle;
            this.getHandle().write(textReply);
        }
        catch (Exception ex) {
            FetchResult fetchResult = new FetchResult(request);
            fetchResult.setError(ex);
            // Write failures reach the caller's callback as a result with the exception and status
            // 0 instead of propagating.
            fetchResult.setStatus(0);
            callback.invoke(fetchResult);
        }
    }

    private void setHandle(ClientSocket clientSocket) {
        this.handle = clientSocket;
    }

    @Override
    public void connect() {
        // setHeaders must run first, or handle is still null.
        this.getHandle().start();
    }

    public DefaultWsClient(String s) {
        super(s);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void close() {
        // The null check allows close before setHeaders has created a socket.
        if (this.getHandle() != null) this.getHandle().close();
    }
}
