/*
 * Finds the public address and port that a server sees for this host. It binds one socket per
 * local interface address, sends a binding request from each, and reads the mapped address from
 * the reply. sendToAllInterfaces binds and sends; each sent packet leads to onSent, which waits
 * for the reply and hands it to onResponse or onReceiveFailure, while send failures and tracker
 * timeouts arrive through the callback classes. A 401 or 437 reply with credentials configured
 * causes a resend instead of an outcome. Per-socket outcomes pass through tryFinish, which under
 * one lock lets only the first success or the last failure reach the callbacks.
 */
package net.oblerex;

import codec.binary.ByteArrays;
import codec.binary.BooleanHolder;
import codec.binary.Callback2;
import codec.binary.CollectionUtils;
import codec.binary.DecodeCallback;
import codec.binary.IntegerFormatter;
import codec.binary.LocalSocket;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.OutboundPacket;
import codec.binary.RandomGenerator;
import codec.binary.ReceiveFailure;
import codec.binary.RequestTracker;
import codec.binary.ResponseEvent;
import codec.binary.ResponseWaiter;
import codec.binary.SendFailure;
import codec.binary.SentEvent;
import java.util.ArrayList;
import lombok.SneakyThrows;

public class PublicAddressFinder
{
    private ClientConfig config;
    /**
     * Checks not yet finished; set to the number of bound sockets before any send and lowered by
     * each tryFinish call.
     */
    private int pendingCount;
    /**
     * Set once tryFinish has handed out the one report; later outcomes are dropped after that.
     */
    private boolean finished;
    /**
     * Guards pendingCount and finished together inside tryFinish.
     */
    private Object lock;

    /**
     * SneakyThrows lets the constructor throw the checked Exception without declaring it; a null
     * config is rejected before any field is used.
     */
    @SneakyThrows
    public PublicAddressFinder(ClientConfig checkArgs)
    {
        this.config = null;
        this.pendingCount = 0;
        this.lock = new Object();
        this.finished = false;
        if (checkArgs == null)
            throw new Exception("checkArgs cannot be null.");
        this.config = checkArgs;
        return;
    }

    public void sendToAllInterfaces()
    {
        try
        {
            // Finding no interface addresses is reported through reportError directly by the outer
            // catch, not through tryFinish.
            String[] localAddrs = IpAddressParser.getInterfaceAddresses(this.config.getInterfaces());
            if (ByteArrays.length(localAddrs) == 0)
                throw new Exception("Could not retrieve local device IP addresses.");
            ArrayList<LocalSocket> sockets = new ArrayList<>();
            String[] addr = localAddrs;
            for (String address : addr)
            {
                // Addresses on which no port can be bound are skipped; the whole check aborts only
                // if every address fails.
                LocalSocket socket = this.bindSocket(address);
                if (socket != null)
                    sockets.add(socket);
            }
            if (CollectionUtils.count(sockets) == 0)
                throw new Exception("Could not bind any local sockets.");
            // The count is fixed before the first send, so a callback that fires early decrements
            // from the full total rather than from zero.
            this.pendingCount = CollectionUtils.count(sockets);
            for (LocalSocket socket : sockets)
	    {
		// Each socket gets its own tracker, built with that socket and a TimeoutCallback that
		// leads to onTimeout.
		RequestTracker tracker = new RequestTracker(new TimeoutCallback(this, this), socket);
		tracker.setTimeouts(this.config.getTimeouts());
		Log.log("Sending request to {0}:{1} from {2}:{3}...", new String[] { this.config.getServerHost(), IntegerFormatter.format(Integer.valueOf(this.config.getServerPort())), socket.getAddress(), IntegerFormatter.format(Integer.valueOf(socket.getPort())) });
		try
		{
		    // With both username and password set, the first request is already credentialed but
		    // carries no nonce, so it goes out without message integrity until a 401 supplies one.
		    if ((this.config.getUsername() != null) && (this.config.getPassword() != null))
		        this.sendAuthenticatedRequest(socket, null, this.config.getRealm(), tracker);
		    else
		    {
		        BindingRequest request = new BindingRequest();
		        OutboundPacket packet = new OutboundPacket(request.encode(), this.config.getServerHost(), this.config.getServerPort(), tracker);
		        packet.setSendFailureHandler(new SendFailureCallback(this, this));
		        packet.setSentHandler(new SentCallback(this, this));
		        socket.send(packet);
		    }
		}
		catch (Exception e)
		{
		    // A send that throws counts as one failed check, but only while its tracker is still
		    // active.
		    if (tracker.isActive())
                    {
                        if (this.tryFinish(false))
		            this.reportError(e);
                    }
		}
	    }
        }
        catch (Exception e)
	{
	    this.reportError(e);
	}
        return;
    }

    /**
     * Counts a failed receive only while the tracker is active, and reports it only if it was the
     * last check outstanding.
     */
    void onReceiveFailure(ReceiveFailure s)
    {
        RequestTracker tracker = (RequestTracker)s.getTracker();
        LocalSocket socket = s.getSocket();
        Log.log("Could not receive response from {0}:{1} via {2}:{3}. {4}", new String[] { this.config.getServerHost(), IntegerFormatter.format(Integer.valueOf(this.config.getServerPort())), socket.getAddress(), IntegerFormatter.format(Integer.valueOf(socket.getPort())), s.getException().getMessage() });
        if (tracker.isActive())
            if (this.tryFinish(false))
                this.reportError(s.getException());
        return;
    }

    /**
     * Handles a reply in three ways. A 401 with credentials retries on the same socket with the
     * returned nonce and realm. A 437 with credentials binds a fresh socket on the same local
     * address and retries. Anything else must carry an address. Retries reuse the tracker and
     * never call tryFinish, so the pending count stays unchanged for that check.
     */
    void onResponse(ResponseEvent event)
    {
        RequestTracker tracker = (RequestTracker)event.getTracker();
        LocalSocket socket = event.getSocket();
        Log.log("Received response from {0}:{1} via {2}:{3}.", new String[] { event.getHost(), IntegerFormatter.format(Integer.valueOf(event.getPort())), socket.getAddress(), IntegerFormatter.format(Integer.valueOf(socket.getPort())) });
        try
        {
            Message response = Message.parse(event.getData());
            if (response == null)
                throw new Exception("Could not parse server response.");
            ErrorAttribute errorCode = response.getRealmAttribute();
            // An error code without both credentials, or any other code, falls to the last branch
            // and fails there unless the reply still holds an address.
            if (((errorCode != null) && (this.config.getUsername() != null)) && ((this.config.getPassword() != null) && (errorCode.getCode() == 401)))
            {
                // The ice-controlled attribute's value serves as the nonce, and the
                // alternate-server value serves as the realm, for the resend.
                IceControlledAttribute nonceAttr = response.getIceControlledAttribute();
                if (nonceAttr == null)
                    throw new Exception("Server response did not contain nonce.");
                AlternateServerAttribute2 realmAttr = response.getAlternateServerAttribute();
                if (realmAttr == null)
                    throw new Exception("Server response did not contain realm.");
                this.sendAuthenticatedRequest(socket, nonceAttr.getValue(), realmAttr.getValue(), tracker);
            }
            else if (((errorCode != null) && (this.config.getUsername() != null)) && ((this.config.getPassword() != null) && (errorCode.getCode() == 437)))
            {
                // If bindSocket finds no free port it returns null, the send then throws, and the
                // catch counts the check as failed.
                LocalSocket newSocket = this.bindSocket(socket.getAddress());
                this.sendAuthenticatedRequest(newSocket, null, this.config.getRealm(), tracker);
            }
            else
            {
                String address = null;
                int port = 0;
                // The XOR-mapped address is preferred and the plain mapped address is the
                // fallback; a reply with neither throws.
                XorMappedAddressAttribute xmaddr = response.getXorMappedAddressAttributeAlt();
                if (xmaddr != null)
                {
                    address = xmaddr.getAddress();
                    port = xmaddr.getPort();
                }
                else
                {
                    MappedAddressAttribute maddr = response.getMappedAddressAttribute();
                    if (maddr == null)
                        throw new Exception("Server response did not contain public IP address.");
                    address = maddr.getAddress();
                    port = maddr.getPort();
                }
                if (tracker.isActive())
                    if (this.tryFinish(true))
                        this.reportMappedAddress(address, port);
            }
        }
        catch (Exception e)
	{
	    // Parse errors, missing attributes and failed resends all end here and count as one
	    // failure for this socket.
	    if (tracker.isActive())
                if (this.tryFinish(false))
                    this.reportError(e);
	}
        return;
    }

    void onSendFailure(SendFailure w)
    {
        RequestTracker tracker = (RequestTracker)w.getTracker();
        LocalSocket socket = w.getSocket();
        Log.log("Could not send request to {0}:{1} from {2}:{3}. {4}", new String[] { this.config.getServerHost(), IntegerFormatter.format(Integer.valueOf(this.config.getServerPort())), socket.getAddress(), IntegerFormatter.format(Integer.valueOf(socket.getPort())), w.getException().getMessage() });
        // Uses the same counting rule as onReceiveFailure, for a packet the socket could not send.
        if (tracker.isActive())
            if (this.tryFinish(false))
                this.reportError(w.getException());
        return;
    }

    /**
     * Runs after a packet leaves the socket. It registers response and receive-failure handlers on
     * a waiter, then lets the socket fill three holders. When awaitResponse returns true, a
     * receive failure takes precedence over a response; when it returns false, nothing is
     * dispatched here.
     */
    void onSent(SentEvent x)
    {
        LocalSocket socket = x.getSocket();
        Log.log("Sent request to {0}:{1} from {2}:{3}.", new String[] { this.config.getServerHost(), IntegerFormatter.format(Integer.valueOf(this.config.getServerPort())), socket.getAddress(), IntegerFormatter.format(Integer.valueOf(socket.getPort())) });
        Log.log("Receiving response from {0}:{1} via {2}:{3}...", new String[] { this.config.getServerHost(), IntegerFormatter.format(Integer.valueOf(this.config.getServerPort())), socket.getAddress(), IntegerFormatter.format(Integer.valueOf(socket.getPort())) });
        Object obj1 = null;
        Object obj2 = null;
        Object obj3 = null;
        ResponseWaiter waiter = new ResponseWaiter(x.getPacket());
        waiter.setReceiveFailureHandler(new ReceiveFailureCallback(this, this));
        waiter.setResponseHandler(new ResponseCallback(this, this));
        DecodeCallback responseHolder = new DecodeCallback(obj1);
        DecodeCallback failureHolder = new DecodeCallback(obj2);
        DecodeCallback timeoutHolder = new DecodeCallback(obj3);
        boolean completed = socket.awaitResponse(waiter, responseHolder, failureHolder, timeoutHolder);
        ResponseEvent response = (ResponseEvent)responseHolder.getValue();
        ReceiveFailure receiveFailure = (ReceiveFailure)failureHolder.getValue();
        TimeoutEvent timeout = (TimeoutEvent)timeoutHolder.getValue();
        if (completed)
            if (receiveFailure != null)
                this.onReceiveFailure(receiveFailure);
            else
                this.onResponse(response);
        return;
    }

    void onTimeout(Object context)
    {
        // Unlike the other failure paths, this does not check the tracker, so every timeout lowers
        // the pending count; the context must be the LocalSocket.
        LocalSocket socket = (LocalSocket)context;
        Log.log("Check to {0}:{1} from {2}:{3} timed out.", new String[] { this.config.getServerHost(), IntegerFormatter.format(Integer.valueOf(this.config.getServerPort())), socket.getAddress(), IntegerFormatter.format(Integer.valueOf(socket.getPort())) });
        if (this.tryFinish(false))
            this.reportError(new Exception("Check timed out."));
        return;
    }

    // Tries every port from a random start upwards, then wraps around to the ports from 1024.
    private LocalSocket bindSocket(String localAddress)
    {
        LocalSocket socket = new LocalSocket(this.config.getInterfaces());
        RandomGenerator rng = new RandomGenerator();
        // One socket object is reused for every attempt. With a start of 60000 it tries 60000 to
        // 65535, then 1024 to 59999. A thrown exception or a set failed flag both move on to the
        // next port, and null means every port from 1024 upward failed.
        int startingPort = rng.nextIntInRange(1024, 65536);
        int endingPort = 65536;
        for (int port = startingPort; port < endingPort; port++)
	{
	    boolean error = false;
	    try
	    {
                BooleanHolder failed = new BooleanHolder(error);
                socket.bind(localAddress, port, failed);
                if (!failed.get())
                    return socket;
	    }
	    catch (Exception e)
            {
	    }
	}
        endingPort = startingPort - 1;
        for (int port = 1024; port <= endingPort; port++)
	{
	    boolean error = false;
	    try
	    {
                BooleanHolder failed = new BooleanHolder(error);
                socket.bind(localAddress, port, failed);
                if (!failed.get())
                    return socket;
	    }
	    catch (Exception e)
            {
	    }
	}
        return null;
    }

    private void reportError(Exception e)
    {
        // Copies the server, credentials, timeouts and extra attributes from config into an
        // ErrorInfo together with the exception; with no error callback configured, the error is
        // dropped.
        Callback2 errorCallback = this.config.getErrorCallback();
        if (errorCallback != null)
        {
            ErrorInfo info = new ErrorInfo();
            info.setServerHost(this.config.getServerHost());
            info.setServerPort(this.config.getServerPort());
            info.setUsername(this.config.getUsername());
            info.setPassword(this.config.getPassword());
            info.setRealm(this.config.getRealm());
            info.setTimeouts(this.config.getTimeouts());
            info.setExtras(this.config.getExtraAttributes());
            info.setError(e);
            errorCallback.invoke(info);
        }
        return;
    }

    private void reportMappedAddress(String publicAddress, int publicPort)
    {
        // Builds the success report the same way as reportError, adding the mapped address and
        // port; nothing happens without a success callback.
        Callback2 successCallback = this.config.getSuccessCallback();
        if (successCallback != null)
        {
            MappedAddressInfo info = new MappedAddressInfo();
            info.setServerHost(this.config.getServerHost());
            info.setServerPort(this.config.getServerPort());
            info.setUsername(this.config.getUsername());
            info.setPassword(this.config.getPassword());
            info.setRealm(this.config.getRealm());
            info.setTimeouts(this.config.getTimeouts());
            info.setExtras(this.config.getExtraAttributes());
            info.setMappedAddress(publicAddress);
            info.setMappedPort(publicPort);
            successCallback.invoke(info);
        }
        return;
    }

    /**
     * Realm and nonce attributes are added only when non-empty. Message integrity, keyed by
     * CredentialDigests.longTermKey from username, realm and password, is added only when both are
     * present. The relay classes route the send callbacks to the same onSent and onSendFailure as
     * the first send.
     */
    private void sendAuthenticatedRequest(LocalSocket socket, String nonce, String realm, RequestTracker tracker)
    {
        RequestMessage request = new RequestMessage();
        request.addAttribute(new DontFragmentAttribute(DontFragmentAttribute.getUdpProtocol()));
        request.addAttribute(new NonceAttribute(false));
        request.addAttribute(new UsernameAttribute2(this.config.getUsername()));
        boolean hasRealm = false;
        if (!Messages.isEmpty(realm))
        {
            hasRealm = true;
            request.addAttribute(new AlternateServerAttribute2(realm));
        }
        boolean hasNonce = false;
        if (!Messages.isEmpty(nonce))
        {
            hasNonce = true;
            request.addAttribute(new IceControlledAttribute(nonce));
        }
        if ((hasRealm && hasNonce))
        {
            request.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey(this.config.getUsername(), realm, this.config.getPassword())));
        }
        OutboundPacket packet = new OutboundPacket(request.encode(), this.config.getServerHost(), this.config.getServerPort(), tracker);
        packet.setSendFailureHandler(new SendFailureRelay(this, this));
        packet.setSentHandler(new SentRelay(this, this));
        socket.send(packet);
        return;
    }

    // Counts down one outstanding check; returns true when the caller should report its outcome.
    private boolean tryFinish(boolean success)
    {
        synchronized (this.lock)
        {
            // The decrement happens even after finishing. With two sockets, the first failure
            // leaves 1 and returns false, and the second leaves 0 and returns true, so one error
            // is reported; a success returns true at once and every later call returns false.
            --this.pendingCount;
            if (this.finished)
                return false;
            if (success)
            {
                this.finished = true;
                return true;
            }
            if (this.pendingCount > 0)
                return false;
            this.finished = true;
            return true;
        }
    }


}
