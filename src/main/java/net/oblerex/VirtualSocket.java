/*
 * Provides a datagram-style socket over a VirtualAdapter. bind accepts only the adapter's own IP
 * address, send hands the adapter's network a packet stamped with the bound address and port, and
 * receive polls the adapter's queue for the bound port. The receiving flag, guarded by lock, lets
 * one receive run at a time; the finally block or the timeout timer clears it, while close ends
 * the poll through the closed flag. beginReceive and beginSend run runReceive and runSend on
 * background TaskRunners, which report through the frame's callbacks with this socket attached via
 * VirtualSocketBinding.
 */
package net.oblerex;

import codec.binary.AckEvent;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.ConnectionClosedEvent;
import codec.binary.FrameReceivedEvent;
import codec.binary.IncomingFrame;
import codec.binary.Log;
import codec.binary.OutgoingMessage;
import codec.binary.PropertyBag;
import codec.binary.SendDoneEvent;
import codec.binary.SendDoneEvent2;
import codec.binary.SendFailedEvent2;
import codec.binary.TaskRunner;
import codec.binary.Timer;

public class VirtualSocket
{
    /**
     * Set only by close and never cleared; the receive loop checks it on every pass.
     */
    private boolean closed;
    private String boundAddress;
    private int boundPort;

    /**
     * True while a receive call is polling; clearing it ends that poll at its next check.
     */
    private boolean receiving = false;
    private Object lock = new Object();
    /**
     * Created only for receives with a positive timeout, and replaced on each such call.
     */
    private Timer receiveTimer;

    private VirtualAdapter adapter;

    public VirtualSocket(VirtualAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The port is not checked; the address must equal the adapter's IP address under null-safe
     * equality, else a checked Exception is thrown undeclared.
     */
    public void bind(String address, int port)
    {
        if (!Asn1Cast.equalsNullSafe(address, this.adapter.getIpAddress()))
        {
            throw sneakyThrow(new Exception("Cannot bind to IP address. Virtual adapter IP address must match."));
        }

        this.setBoundAddress(address);
        this.setBoundPort(port);
    }

    /**
     * Only sets the flag: a pending receive returns null after at most one 10 ms sleep, and send
     * does not look at this flag.
     */
    public void close()
    {
        this.closed = true;
    }

    public boolean isClosed()
    {
        return this.closed;
    }

    public String getBoundAddress()
    {
        return this.boundAddress;
    }

    public int getBoundPort()
    {
        return this.boundPort;
    }

    /**
     * Completion callback; runReceive calls it last on every path, after the success or failure
     * callback.
     */
    private void notifyReceive(IncomingFrame frame)
    {
        if (frame.getOnComplete() != null)
        {
            ConnectionClosedEvent args = new ConnectionClosedEvent();
            args.setState(frame.getState());
            args.setContext(frame.getContext());
            PropertyBag binding = args;

            VirtualSocketBinding.setVirtualSocket(binding, this);
            frame.getOnComplete().invoke(binding);
        }
    }

    private void notifyReceiveError(IncomingFrame frame, Exception error)
    {
        if (frame.getOnFailure() != null)
        {
            AckEvent args = new AckEvent();
            args.setState(frame.getState());
            args.setContext(frame.getContext());
            args.setException(error);
            PropertyBag binding = args;

            VirtualSocketBinding.setVirtualSocket(binding, this);
            frame.getOnFailure().invoke(binding);
        }
    }

    private void notifyReceiveFrom(IncomingFrame frame, byte[] buffer, String fromAddress, int fromPort)
    {
        if (frame.getOnSuccess() != null)
        {
            FrameReceivedEvent args = new FrameReceivedEvent();
            args.setState(frame.getState());
            args.setContext(frame.getContext());
            args.setBuffer(buffer);
            args.setRemoteAddress(fromAddress);
            args.setRemotePort(fromPort);
            PropertyBag binding = args;

            VirtualSocketBinding.setVirtualSocket(binding, this);
            frame.getOnSuccess().invoke(binding);
        }
    }

    /**
     * Completion callback for sends, fired last by runSend on every path.
     */
    private void notifySend(OutgoingMessage frame)
    {
        if (frame.getOnComplete() != null)
        {
            SendDoneEvent args = new SendDoneEvent();
            args.setState(frame.getState());
            args.setBuffer(frame.getBuffer());
            args.setRemoteAddress(frame.getRemoteAddress());
            args.setRemotePort(frame.getRemotePort());
            args.setContext(frame.getContext());
            PropertyBag binding = args;

            VirtualSocketBinding.setVirtualSocket(binding, this);
            frame.getOnComplete().invoke(binding);
        }
    }

    private void notifySendError(OutgoingMessage frame, Exception error)
    {
        if (frame.getOnFailure() != null)
        {
            SendFailedEvent2 args = new SendFailedEvent2();
            args.setState(frame.getState());
            args.setBuffer(frame.getBuffer());
            args.setRemoteAddress(frame.getRemoteAddress());
            args.setRemotePort(frame.getRemotePort());
            args.setContext(frame.getContext());
            args.setException(error);
            PropertyBag binding = args;

            VirtualSocketBinding.setVirtualSocket(binding, this);
            frame.getOnFailure().invoke(binding);
        }
    }

    private void notifySendCompleted(OutgoingMessage frame)
    {
        if (frame.getOnSuccess() != null)
        {
            SendDoneEvent2 args = new SendDoneEvent2();
            args.setState(frame.getState());
            args.setBuffer(frame.getBuffer());
            args.setRemoteAddress(frame.getRemoteAddress());
            args.setRemotePort(frame.getRemotePort());
            args.setContext(frame.getContext());
            PropertyBag binding = args;

            VirtualSocketBinding.setVirtualSocket(binding, this);
            frame.getOnSuccess().invoke(binding);
        }
    }

    /**
     * Returns the next packet queued for the bound port, or null when another receive is already
     * in progress, when the socket is closed, or when the timeout timer clears receiving first. A
     * timeout of zero or less polls with no timer.
     */
    public VirtualPacket receive(int timeout)
    {
        synchronized (this.lock)
        {
            // Testing and setting the flag under one lock lets only one of two concurrent callers
            // proceed.
            if (this.receiving)
            {
                return null;
            }

            this.receiving = true;
        }

        if (timeout > 0)
        {
            this.receiveTimer = new Timer(new ResetReceivingHandler(this, this), null);

            try
            {
                this.receiveTimer.start(timeout);
            }
            catch (Exception ex)
            {
                // A failed start is only logged, so this receive then polls with no timeout.
                Log.warn("Could not start virtual TCP socket receive timer.", ex);
            }
        }

        try
        {
            // Example: the timer fires, resetReceiving sets receiving to false, and the next check
            // exits with null after at most one 10 ms sleep.
            while (this.receiving && !this.closed)
            {
                // Dequeue next incoming packet
                VirtualPacket packet = this.adapter.dequeue(this.getBoundPort());
                if (packet != null)
                {
                    return packet;
                }

                // Wait for a packet
                TaskRunner.sleep(10);
            }

            return null;
        }
        finally
        {
            if (timeout > 0)
            {
                // Stops the timer made above, even if its start failed.
                this.receiveTimer.stop();
            }

            // Cleared last, so a new receive cannot begin and replace receiveTimer before this
            // one's timer is stopped.
            synchronized (this.lock)
            {
                this.receiving = false;
            }
        }
    }

    /**
     * Returns at once; the frame travels as the runner's state to runReceive on a background
     * runner.
     */
    public void beginReceive(IncomingFrame asyncData)
    {
        TaskRunner binding = new TaskRunner(new ReceiveCompletionHandler(this, this), true);
        binding.setState(asyncData);
        binding.setBackground(true);
        binding.start();
    }

    /**
     * Receives with no timeout, then calls onSuccess with the packet's data, address and port, or
     * onFailure with "Socket closed." or "Receive cancelled."; the latter also covers a receive
     * already in progress, which makes receive return null at once. onComplete follows in every
     * case.
     */
    void runReceive(TaskRunner binding)
    {
        IncomingFrame asyncData = (IncomingFrame)binding.getState();

        try
        {
            VirtualPacket packet = this.receive(0);
            if (packet == null)
            {
                if (this.closed)
                {
                    this.notifyReceiveError(asyncData, new Exception("Socket closed."));
                }
                else
                {
                    this.notifyReceiveError(asyncData, new Exception("Receive cancelled."));
                }
            }
            else
            {
                this.notifyReceiveFrom(asyncData, packet.getData(), packet.getAddress(), packet.getPort());
            }
        }
        catch (Exception ex)
        {
            // The return still runs the finally block, so onComplete follows onFailure here too.
            this.notifyReceiveError(asyncData, ex);
            return;
        }
        finally
        {
            this.notifyReceive(asyncData);
        }
    }

    /**
     * The argument is ignored; clearing the flag is all the timer needs.
     */
    void resetReceiving(Object o)
    {
        synchronized (this.lock)
        {
            this.receiving = false;
        }
    }

    /**
     * Before bind, the packet carries a null address and port 0. Returns the buffer's length from
     * ByteArrays.length, not a count reported by the network.
     */
    public int send(byte[] buffer, String to, int plainTargetPort)
    {
        VirtualPacket packet = new VirtualPacket();
        packet.setAddress(this.getBoundAddress());
        packet.setPort(this.getBoundPort());
        packet.setData(buffer);
        this.adapter.getNetwork().send(packet, to, plainTargetPort);
        return ByteArrays.length(buffer);
    }

    /**
     * Same pattern as beginReceive, with the message as state for runSend.
     */
    public void beginSend(OutgoingMessage asyncData)
    {
        TaskRunner binding = new TaskRunner(new SendCompletionHandler(this, this), true);
        binding.setState(asyncData);
        binding.setBackground(true);
        binding.start();
    }

    /**
     * onSuccess fires only if send returns; if send throws, onFailure gets the exception;
     * onComplete then fires either way.
     */
    void runSend(TaskRunner binding)
    {
        OutgoingMessage asyncData = (OutgoingMessage)binding.getState();

        try
        {
            this.send(asyncData.getBuffer(), asyncData.getRemoteAddress(), asyncData.getRemotePort());
            this.notifySendCompleted(asyncData);
        }
        catch (Exception ex)
        {
            this.notifySendError(asyncData, ex);
            return;
        }
        finally
        {
            this.notifySend(asyncData);
        }
    }

    /**
     * Only bind sets the address and port.
     */
    private void setBoundAddress(String value)
    {
        this.boundAddress = value;
    }

    private void setBoundPort(int value)
    {
        this.boundPort = value;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Casting to the unchecked type parameter lets a checked Exception leave without a throws
        // clause; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
