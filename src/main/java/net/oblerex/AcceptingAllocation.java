/*
 * Accepts incoming connections on one listening endpoint, the stream endpoint if there is one and
 * the datagram endpoint otherwise, and hands each one to the onAccept callback as an
 * AcceptedSocket. The constructor builds three listeners that route accept, data and state events
 * back into this object through static bridge methods. startAccept wires those listeners into a
 * single ServerContext and starts accepting on the chosen endpoint. A state event restarts
 * accepting while the endpoint is idle, and stop sets a flag under a lock before closing the
 * endpoint.
 */
package net.oblerex;

import codec.binary.AcceptBase;
import codec.binary.AcceptEvent;
import codec.binary.Callback2;
import codec.binary.ConnectContext;
import codec.binary.DataEvent;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.ServerContext;
import codec.binary.StreamEndpoint;

class AcceptingAllocation extends SctpAssociation
{
    /**
     * Created by the first startAccept call and reused by every later one, so the callbacks set on
     * it are fixed from then on.
     */
    private ServerContext handler = null;

    private Callback2 stateCallback;
    private Callback2 dataCallback;
    private boolean stopped = false;
    /**
     * Guards only the stopped flag, so the check-and-set in stop happens as one step.
     */
    private Object lock = new Object();

    /**
     * Picks the stream endpoint whenever it exists, even if a datagram endpoint was also given. If
     * building the context or starting the accept throws, the error is logged when logging is
     * enabled and that same endpoint is closed.
     */
    private void startAccept()
    {
        try
        {
            if (handler == null)
            {	
            	ServerContext accepter = new ServerContext(null);
            	accepter.setAcceptCallback(acceptCallback);
                accepter.setDataCallback(dataCallback);
                accepter.setStateCallback(stateCallback);
                handler = accepter;
            }
            if (getStreamSocket() != null)
            {
                getStreamSocket().accept(handler);
            }
            else
            {
                getDatagramSocket().accept(handler);
            }
        }
        catch (Exception ex)
        {
            if(Log.isEnabled())
            {
                Log.log(Messages.format("Could not accept on allocation socket. {0}", (Object)ex.getMessage()));
            }
            if (getStreamSocket() != null)
            {
                getStreamSocket().close();
            }
            else
            {
                getDatagramSocket().close();
            }
        }
    }

    private void onStateEvent(AcceptBase value)
    {
        // Restarts accepting only when neither endpoint is accepting and isStopped() reports
        // false.
        if ((!isActive()) && (!isStopped()))
            startAcceptIfIdle();
    }

    private void onDataEvent(DataEvent value)
    {
    }

    private Callback2 acceptCallback;
    private void onAcceptEvent(AcceptEvent value)
    {
        try
        {
            // If the event has no stream and the resolver returns null, the AcceptedSocket
            // constructor throws. That exception is caught below, so onAccept is not called for
            // such an event.
            onAccept.invoke(new AcceptedSocket(this, value.getStream(), 
                    AddressResolver.resolve(value)));
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Closes the underlying socket.
     */
    @Override
    public void close()
    {
        try
        {
            // The constructor guarantees that at least one endpoint is non-null, so one of these
            // branches always has a socket to close.
            if (getStreamSocket() != null)
            {
                getStreamSocket().close();
            }
            else
            {
                getDatagramSocket().close();
            }
        }
        catch (Exception ex)
        {
        }
    }

    
    /**
     * Sends only through the stream endpoint, so it needs an allocation constructed with one.
     */
    public void send(ConnectContext request)
    {
        getStreamSocket().send(request);
    }

    private void startAcceptIfIdle()
    {
        // Keeps accept from being called again on an endpoint that is already accepting.
        if (!(isActive()))
        {
            startAccept();
        }
    }

    public boolean isActive()
    {
        // True when either endpoint exists and reports that it is accepting.
        return (getStreamSocket() != null && getStreamSocket().isAccepting()) || 
                (getDatagramSocket() != null && getDatagramSocket().isAccepting());
    }

    
    /**
     * Uses the same stream-first choice as startAccept, so host and port describe the endpoint
     * that accepts connections.
     */
    @Override
    public String getHost()
    {
        return getStreamSocket() != null ? getStreamSocket().getHost() : getDatagramSocket().getHost();
    }

    @Override
    public int getPort()
    {
        return getStreamSocket() != null ? getStreamSocket().getPort() : getDatagramSocket().getPort();
    }

    private StreamEndpoint streamSocket;

    public StreamEndpoint getStreamSocket()
    {
        return streamSocket;
    }

    private DatagramEndpoint datagramSocket;

    public DatagramEndpoint getDatagramSocket()
    {
        return datagramSocket;
    }

    
    private void setStreamSocket(StreamEndpoint streamSocket)
    {
        this.streamSocket = streamSocket;
    }

    
    private void setDatagramSocket(DatagramEndpoint datagramSocket)
    {
        this.datagramSocket = datagramSocket;
    }

    private Callback2 onAccept;
    
    public void stop()
    {
        // Only the first caller gets past the flag, so close runs once however many times or
        // threads call stop.
        synchronized (lock)
        {
            if (stopped)
                return;
            stopped = true;
        }
        // Closes the socket so no further connections are accepted.
        close();
    }

    /**
     * Requires at least one endpoint and a non-null onAccept. A failed check throws a plain
     * Exception through rethrow after the superclass constructor has already run. The listeners
     * are built last, and each receives this for both of its arguments.
     */
    public AcceptingAllocation(byte[] token, StreamEndpoint streamSocket,
                                DatagramEndpoint datagramSocket, InetEndpoint remoteAddress,
                                String realm, String nonce, int port,
                                Callback2 onAccept, Callback2 onClose)
    {
        super(token, null, remoteAddress, realm, nonce, port, onClose);
        try
        {
            handler = null;
            if ((streamSocket == null) && (datagramSocket == null))
            {
                throw new Exception("socket cannot be null");
            }
            if (onAccept == null)
            {
                throw new Exception("onAccept cannot be null");
            }
            setStreamSocket(streamSocket);
            setDatagramSocket(datagramSocket);
            this.onAccept = onAccept;
            acceptCallback = new AcceptEventListener(this, this);
            dataCallback = new DataEventListener(this, this);
            stateCallback = new StateEventListener(this, this);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * These package-level bridges let the separate listener classes reach the private event
     * handlers.
     */
    static void handleAcceptEvent(AcceptingAllocation allocation, AcceptEvent value)
    {
        allocation.onAcceptEvent(value);
    }

    static void handleDataEvent(AcceptingAllocation allocation, DataEvent value)
    {
        allocation.onDataEvent(value);
    }

    static void handleStateEvent(AcceptingAllocation allocation, AcceptBase value)
    {
        allocation.onStateEvent(value);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
