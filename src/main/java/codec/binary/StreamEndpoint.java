/*
 * One object plays either side: bind and accept(ServerContext) give it a listening server socket,
 * connect gives it a connection, and each accepted socket is wrapped in a new endpoint. Blocking
 * methods run on the caller's thread. Each job method starts its own daemon thread, except queued
 * sends, which share one lazily created single-thread executor. The static helpers at the end turn
 * a job's outcome into an event and call the handler set for it, doing nothing when none is set.
 * close sets the flag, closes whichever sockets exist and stops the executor.
 */
package codec.binary;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous TCP socket. Connect, accept, send and receive jobs run off the caller's thread and
 * report through the job's callbacks: a success or failure event, then a final event. Sends run
 * one at a time in the order they were handed in.
 */
public class StreamEndpoint {
    /**
     * One daemon timer thread serves every endpoint's connect timeouts, so it never keeps the
     * process alive and timeout tasks run one after another.
     */
    private static final java.util.Timer timer = new java.util.Timer(true);

    /**
     * Set by connect or the package constructor for a connection, and by bind for a listener;
     * getAddress and getPort look at socket first.
     */
    private Socket socket;
    private ServerSocket server;
    private String host;
    /**
     * Set by close and never cleared.
     */
    private volatile boolean closed;
    /**
     * Set before an accept job starts and cleared by acceptDone, so isAccepting reads true for the
     * whole job.
     */
    private volatile boolean accepting;
    /**
     * Created on the first queued send and shut down by close; having a single thread keeps queued
     * sends in order.
     */
    private ExecutorService sender;

    /**
     * Connect timeout guard; whoever cancels it first (the connect or the timer) reports.
     */
    java.util.TimerTask guard;

    /**
     * Starts with no socket, so bind or connect must run before any send or receive.
     */
    public StreamEndpoint() {
    }

    /**
     * Wraps an already connected socket; host stays null, so getHost reports the remote address.
     */
    StreamEndpoint(Socket socket) {
        this.socket = socket;
    }

    /**
     * Listens on the address and port; port 0 takes a free one.
     */
    public void bind(String address, int port) throws Exception {
        // The field is assigned only after bind succeeds, so a failed bind leaves any earlier
        // listener in place.
        ServerSocket listener = new ServerSocket();
        listener.bind(new InetSocketAddress(address, port));
        this.server = listener;
    }

    /**
     * Connects and waits for the connection.
     */
    public void connect(String host, int port) throws Exception {
        Socket connection = new Socket();
        // TCP_NODELAY sends small writes at once instead of holding them back to coalesce.
        connection.setTcpNoDelay(true);
        // No timeout is given, so the call waits until the connection is made or the platform
        // fails it; host and socket are set only after success.
        connection.connect(new InetSocketAddress(host, port));
        this.host = host;
        this.socket = connection;
    }

    /**
     * Starts a connect; with a timeout, a timer reports a retryable failure if the connect has
     * not ended in time.
     */
    public void connect(final ConnectContext context) {
        // Scheduled before the connect thread starts, so the timer runs even while the connect is
        // blocked; Timer.schedule takes the delay in milliseconds.
        if (context.hasTimeout()) {
            final ConnectTimeoutTask timeout = new ConnectTimeoutTask(this, context);
            // Kept in a field so the connect side can cancel it; a second timed connect on this
            // endpoint replaces the reference.
            guard = new java.util.TimerTask() {
                public void run() {
                    timeout.invoke(null);
                }
            };
            timer.schedule(guard, context.getTimeout());
        }
        start(new ConnectRunnable(this, context));
    }

    /**
     * Starts the same connect job as connect(ConnectContext).
     */
    public void send(ConnectContext context) {
        connect(context);
    }

    /**
     * Waits for one connection on the listening socket.
     */
    public StreamEndpoint accept() throws Exception {
        // Blocks until a client connects; without an earlier bind, server is null and the call
        // fails with a NullPointerException.
        return new StreamEndpoint(server.accept());
    }

    /**
     * Starts one accept; isAccepting is true until it ends.
     */
    public void accept(ServerContext context) {
        // Set before the thread starts, so a caller checking right after this returns already sees
        // true.
        accepting = true;
        start(new AcceptTask(this, context));
    }

    public boolean isAccepting() {
        return accepting;
    }

    /**
     * Writes the data and waits until it is written.
     */
    public void send(byte[] data) throws Exception {
        // The lock stops two writes from interleaving their bytes; queued send jobs take the same
        // lock through this method.
        synchronized (this) {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        }
    }

    /**
     * Queues a send job.
     */
    public void send(final SendTask task) {
        // Creating the executor under the lock makes concurrent first sends share one executor.
        synchronized (this) {
            if (sender == null) {
                sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable);
                        // A daemon thread, so an idle sender does not keep the process running.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
            }
        }
        // Once close has shut the executor down, execute throws RejectedExecutionException to the
        // caller and no handler runs.
        sender.execute(new Runnable() {
            public void run() {
                try {
                    send(task.getBody());
                    // Success is reported only after the write and flush have returned.
                    if (task.getOnSuccess() != null) task.getOnSuccess().invoke(new RequestSuccess(StreamEndpoint.this, task, StreamEndpoint.this));
                }
                catch (Exception ex) {
                    // A write error is wrapped as a non-retryable failure.
                    if (task.getOnFailure() != null) task.getOnFailure().invoke(new RequestFailure(StreamEndpoint.this, task, StreamEndpoint.this, false, new Exception("Socket send failed.", ex)));
                }
                // Runs after whichever of the success or failure handlers was called.
                if (task.getOnDone() != null) task.getOnDone().invoke(new RequestDone(StreamEndpoint.this, task, StreamEndpoint.this));
            }
        });
    }

    /**
     * Starts one receive. The data read goes to the message handler; the end of the stream or an
     * error goes to the connection handler (a timeout as retryable), and the restart handler
     * follows either one.
     */
    public void setReceiver(final MessageReceiver receiver) {
        start(new Runnable() {
            public void run() {
                try {
                    // setSoTimeout rejects negative values, so they are turned into zero, which it
                    // takes as no limit.
                    socket.setSoTimeout(receiver.getTimeout() > 0 ? receiver.getTimeout() : 0);
                    InputStream input = socket.getInputStream();
                    byte[] buffer = new byte[8192];
                    // One read of up to 8192 bytes returns what has arrived so far, which may be
                    // only part of one peer write or several writes run together.
                    int count = input.read(buffer);
                    // A count of -1 means the peer closed the stream; the endpoint is closed and
                    // the failure path reports it as not retryable.
                    if (count < 0) {
                        close();
                        throw new Exception("Socket closed.");
                    }
                    // Only the bytes read are copied, so a 100-byte read gives the handler a
                    // 100-byte array.
                    if (receiver.getMessageHandler() != null) receiver.getMessageHandler().invoke(new WriteSuccess(StreamEndpoint.this, receiver, StreamEndpoint.this, ArrayCopy.copyOfRange(buffer, 0, count)));
                }
                catch (Exception ex) {
                    // Only a read timeout is marked retryable; every other error, including a
                    // closed stream, is not.
                    boolean retryable = ex instanceof SocketTimeoutException;
                    if (receiver.getConnectionHandler() != null) receiver.getConnectionHandler().invoke(new WriteFailure(StreamEndpoint.this, receiver, StreamEndpoint.this, retryable, new Exception("Socket receive failed.", ex)));
                }
                // Runs after the message or connection handler in every case, so the receiver can
                // start the next receive from here.
                if (receiver.getRestartHandler() != null) receiver.getRestartHandler().invoke(new WriteDone(StreamEndpoint.this, receiver, StreamEndpoint.this));
            }
        });
    }

    public void close() {
        // Set first, so isClosed already reads true before the sockets go down.
        closed = true;
        try {
            if (socket != null) socket.close();
            if (server != null) server.close();
        }
        catch (Exception ex) {
            // A close error is only logged, and the executor is still shut down.
            Log.debug("Could not close socket.", ex);
        }
        // shutdown lets sends that are already queued run; they then meet the closed socket and
        // report failure.
        if (sender != null) sender.shutdown();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * The remote address of a connection, or the local address of a listening socket.
     */
    public String getAddress() {
        // getInetAddress is null until the socket is connected, so an unconnected socket falls
        // through to the listener's local address, or to null when neither exists.
        if (socket != null && socket.getInetAddress() != null) return socket.getInetAddress().getHostAddress();
        return server == null ? null : server.getInetAddress().getHostAddress();
    }

    /**
     * The host given to connect, or the address.
     */
    public String getHost() {
        return host != null ? host : getAddress();
    }

    public int getPort() {
        // Gives the remote port for a connection, the actual local port for a listener (even one
        // bound with port 0), and 0 when neither exists.
        if (socket != null && socket.getInetAddress() != null) return socket.getPort();
        return server == null ? 0 : server.getLocalPort();
    }

    /**
     * Each job gets its own daemon thread, so jobs run concurrently and never keep the process
     * alive.
     */
    private static void start(Runnable job) {
        Thread thread = new Thread(job);
        thread.setDaemon(true);
        thread.start();
    }

    static void onConnected(StreamEndpoint engine, ConnectContext context) {
        // Wraps the outcome in a ConnectSuccess on the given endpoint; with no success handler
        // set, nothing is reported.
        if (context.getOnSuccess() != null) context.getOnSuccess().invoke(new ConnectSuccess(engine, context, engine));
    }

    static void onConnectFailed(StreamEndpoint engine, ConnectContext context, Exception error, boolean retryable) {
        // The retryable flag passes through to the ConnectFailure, so the handler can tell the
        // timer's retryable report from other failures.
        if (context.getOnFailure() != null) context.getOnFailure().invoke(new ConnectFailure(engine, context, engine, error, retryable));
    }

    static void connectDone(StreamEndpoint engine, ConnectContext context) {
        if (context.getOnDone() != null) context.getOnDone().invoke(new ConnectDone(engine, context, engine));
    }

    static void onAccept(StreamEndpoint engine, ServerContext context, StreamEndpoint client) {
        // The event carries the new client endpoint alongside the listening one.
        if (context.getAcceptCallback() != null) context.getAcceptCallback().invoke(new AcceptSuccess(engine, context, client));
    }

    static void onAcceptFailed(StreamEndpoint engine, ServerContext context, Exception error) {
        // Failures are only logged; none of the context's callbacks is called from here.
        Log.error("Could not accept on socket.", error);
    }

    static void acceptDone(StreamEndpoint engine, ServerContext context) {
        // Cleared before the callback runs, so the callback sees isAccepting as false and can
        // start the next accept.
        engine.accepting = false;
        if (context.getStateCallback() != null) {
            // The final event is built field by field: the job's values from copyValues, this
            // endpoint, and the job's tag.
            AcceptBase done = new AcceptBase();
            done.setValues(context.copyValues());
            done.setEndpoint(engine);
            done.setTag(context.getTag());
            context.getStateCallback().invoke(done);
        }
    }
}
