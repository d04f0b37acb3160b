/*
 * Wraps a java.net DatagramSocket connected to one peer and adapts it to callback-style I/O. Call
 * bind optionally, then connect, before send or setReceiver, since both use the socket field
 * directly. Queued sends go through one lazily created daemon executor thread, so they leave in
 * submission order. Each setReceiver call instead spawns its own daemon thread that reads exactly
 * one datagram. close shuts both down and sets the flag that isClosed reports.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ConnectionEvent;
import codec.binary.MessageReceiver;
import codec.binary.ReceiveRestartEvent;
import codec.binary.ReceivedEvent;
import codec.binary.SendCompletedEvent;
import codec.binary.SendFailedEvent;
import codec.binary.SendTask;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * UDP socket connected to one remote address, with the jobs of the stream socket
 * (codec.binary.StreamEndpoint): sends run one at a time off the caller's thread, and a receive
 * reports the datagram, or the failure, and then its end through the receiver's callbacks.
 */
public class DatagramEndpoint
{
    /**
     * Null until bind or connect; send and setReceiver assume it is set.
     */
    private DatagramSocket socket;
    private String host;
    /**
     * Volatile so isClosed sees the write from close on any thread.
     */
    private volatile boolean closed;
    /**
     * Created on the first queued send and shared by all later ones; its single thread keeps sends
     * ordered.
     */
    private ExecutorService sender;

    public DatagramEndpoint()
    {
    }

    /**
     * Binds to the local address and port; port 0 takes a free one.
     */
    public void bind(String address, int port) throws Exception
    {
        // Must come before connect, which only creates its own socket when none exists.
        this.socket = new DatagramSocket(new InetSocketAddress(address, port));
    }

    /**
     * Sends to and receives from the host and port only; binds to any free port first if bind
     * was not called.
     */
    public void connect(String host, int port) throws Exception
    {
        if (this.socket == null)
        {
            // Unbound local side: the system picks a free port.
            this.socket = new DatagramSocket();
        }
        // A connected DatagramSocket drops datagrams from other sources and sends to this address
        // when a packet names none.
        this.socket.connect(new InetSocketAddress(host, port));
        this.host = host;
    }

    /**
     * Sends the data as one datagram to the connected address.
     */
    public void send(byte[] data) throws Exception
    {
        // The packet carries no address, so the socket must be connected or send throws.
        this.socket.send(new DatagramPacket(data, data.length));
    }

    /**
     * Queues a send job; its success or failure event carries the job's tag.
     */
    public void send(final SendTask task)
    {
        // Guards lazy creation so two concurrent first calls cannot create two executors.
        synchronized (this)
        {
            if (this.sender == null)
            {
                this.sender = Executors.newSingleThreadExecutor(new ThreadFactory()
                {
                    public Thread newThread(Runnable runnable)
                    {
                        Thread thread = new Thread(runnable);
                        // Daemon so pending sends never keep the JVM running.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
            }
        }
        // After close the executor is shut down, and execute throws RejectedExecutionException to
        // the caller.
        this.sender.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The blocking send runs on the executor thread, not on the caller's.
                    send(task.getBody());
                    if (task.getOnSuccess() != null)
                    {
                        SendCompletedEvent event = new SendCompletedEvent();
                        event.setTag(task.getTag());
                        event.setBuffer(task.getBody());
                        // An exception from this callback falls into the catch below and is
                        // reported through onFailure as well.
                        task.getOnSuccess().invoke(event);
                    }
                }
                catch (Exception ex)
                {
                    if (task.getOnFailure() != null)
                    {
                        SendFailedEvent event = new SendFailedEvent();
                        event.setTag(task.getTag());
                        event.setData(task.getBody());
                        // Wraps the cause so handlers see both the generic message and the socket
                        // error.
                        event.setError(new Exception("Socket send failed.", ex));
                        task.getOnFailure().invoke(event);
                    }
                }
            }
        });
    }

    /**
     * Starts one receive: the datagram goes to the message handler, an error to the connection
     * handler (a timeout as retryable), and the restart handler follows either one.
     */
    public void setReceiver(final MessageReceiver receiver)
    {
        // A new thread per call that reads one datagram only; receiving more needs another
        // setReceiver call.
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Timeout 0 blocks until a datagram arrives; negative values become 0, since
                    // setSoTimeout rejects them.
                    socket.setSoTimeout(receiver.getTimeout() > 0 ? receiver.getTimeout() : 0);
                    // 65536 bytes hold any UDP payload, so a datagram is never truncated.
                    byte[] buffer = new byte[65536];
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    if (receiver.getMessageHandler() != null)
                    {
                        ReceivedEvent event = new ReceivedEvent();
                        event.setTag(receiver.getTag());
                        // Copies only the received bytes, e.g. a 120-byte datagram gives a
                        // 120-byte payload, so the handler does not share the large buffer.
                        event.setPayload(ArrayCopy.copyOfRange(buffer, 0, packet.getLength()));
                        event.setLength(packet.getLength());
                        receiver.getMessageHandler().invoke(event);
                    }
                }
                catch (Exception ex)
                {
                    if (receiver.getConnectionHandler() != null)
                    {
                        ConnectionEvent event = new ConnectionEvent() { };
                        event.setTag(receiver.getTag());
                        event.setTimeout(receiver.getTimeout());
                        // Only a timeout is retryable; a closed socket, a null socket or an
                        // exception from the message handler is not.
                        event.setRetryable(ex instanceof SocketTimeoutException);
                        event.setError(new Exception("Socket receive failed.", ex));
                        receiver.getConnectionHandler().invoke(event);
                    }
                }
                // Runs after either outcome, so it is the hook where a new receive can be started.
                if (receiver.getRestartHandler() != null)
                {
                    ReceiveRestartEvent event = new ReceiveRestartEvent() { };
                    event.setTag(receiver.getTag());
                    event.setTimeout(receiver.getTimeout());
                    receiver.getRestartHandler().invoke(event);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void close()
    {
        // Set first so isClosed reads true while the socket closes; a blocked receive then fails
        // and is reported as not retryable.
        this.closed = true;
        if (this.socket != null)
        {
            this.socket.close();
        }
        if (this.sender != null)
        {
            // Already queued sends still run but fail on the closed socket and reach onFailure.
            this.sender.shutdown();
        }
    }

    public boolean isClosed()
    {
        return this.closed;
    }

    /**
     * The connected remote address.
     */
    public String getAddress()
    {
        // Null before connect, as getInetAddress is null on an unconnected socket.
        return this.socket == null || this.socket.getInetAddress() == null ? null : this.socket.getInetAddress().getHostAddress();
    }

    /**
     * The host given to connect, or the address.
     */
    public String getHost()
    {
        // Keeps the name as given, e.g. a hostname rather than its resolved address.
        return this.host != null ? this.host : getAddress();
    }

    public int getPort()
    {
        // 0 with no socket; an unconnected socket reports -1.
        return this.socket == null ? 0 : this.socket.getPort();
    }
}
