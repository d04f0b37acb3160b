package net.oblerex;

import codec.binary.DataBuffer;
import codec.binary.IntHolder;
import codec.binary.Log;
import codec.binary.RandomGenerator;
import java.util.Date;

/**
 * Represents the state information about a connection to a peer, including
 * addressing, tag, window, etc.
 */
 class TransmissionControlBlock
 {
    
    /**
     * This identifies this endpoint association.
     */
    
    public long getLocalTag()
    {
        return localTag;
    }
    
    /**
     * This is the number of outbound streams this endpoint is requesting for
     * this peer.
     */
    
    public int getOutboundStreams()
    {
        return outboundStreams;
    }
    
    /**
     * This is the cookie configuration.
     */
    
    public CookieConfig getCookieSigner()
    {
        return cookieSigner;
    }
    
    /**
     * This is an Initial TSN for this local endpoint.
     */
    
    public long getLocalTsn()
    {
        return localTsn;
    }
    
    /**
     * This value tracks the last Acknowledgement received.
     */
    
    public long getLastAckedTsn()
    {
        return lastAckedTsn;
    }
    
    /**
     * This is the highest TSN recorded.
     */
    
    public long getHighestTsn()
    {
        return highestTsn;
    }
    
    /**
     * This tracks if the association has been successfully established yet.
     */
    
    public boolean isEstablished()
    {
        return established;
    }
    
    /**
     * This selects the primary destination path to use.
     */
    public Destination getPrimaryPath()
    {
        return primaryPath;
    }
    
    /**
     * This variable holds the peer's current receive window, in bytes.
     */
    
    public long getPeerRwnd()
    {
        return peerRwnd;
    }
    
    /**
     * This variable holds the current congestion window, in bytes.
     */
    
    public long getCongestionWindow()
    {
        return congestionWindow;
    }
    
    /**
     * This is the local numeric address.
     */
    
    IntHolder getLocalAddress()
    {
        return localAddress;
    }
    
    /**
     * This is the maximum retransmit count.
     */
    
    public int getMaxRetransmits()
    {
        return maxRetransmits;
    }
    
    /**
     * This records the creation time of this object.
     */
    
    public Date getCreatedAt()
    {
        return createdAt;
    }
    
    /**
     * This is the time of when data was last sent.
     */
    
    public long getLastSentTime()
    {
        return lastSentTime;
    }
    
    /**
     * This is the TCB's copy of the peer's Initial TSN.
     */
    
    public long getPeerInitialTsn()
    {
        return peerInitialTsn;
    }
    
    /**
     * Creates a state cookie from the initial TSN, nonce, RTO, congestion
     * window, peer address, current time and secret key. Returns null if no
     * secret key is set.
     */
    public Cookie createCookie()
    {
        // A cookie can be built only while a secret key is present; the cookie constructor leaves
        // it null, so such a block cannot sign.
        if (getSecretKey() != null) {
            // The cookie records the peer's initial TSN, nonce, RTO, congestion window, peer
            // address id and the current time in seconds.
            return new Cookie(getPeerInitialTsn(), getNonce(), getRto()
                , getCongestionWindow(), getPeerAddress().getValue()
                , SctpUtil.currentSeconds(), getSecretKey());
        }
        Log.error("SCTP: Missing secret key to sign outgoing cookie.");
        return null;
    }
    
    /**
     * This is the cookie lifetime.
     */
    
    public long getCookieLifetime()
    {
        return cookieLifetime;
    }
    
    /**
     * This is a buffer to hold unsent outgoing data.
     */
    
    public DataBuffer getSendBuffer()
    {
        return sendBuffer;
    }
    
    /**
     * This is a buffer to hold received data.
     */
    
    public DataBuffer getReceiveBuffer()
    {
        return receiveBuffer;
    }
    
    /**
     * This is the peer's numeric address.
     */
    
    IntHolder getPeerAddress()
    {
        return peerAddress;
    }
    
    /**
     * This is the Ack Delay counter.
     */
    
    public int getAckDelay()
    {
        return ackDelay;
    }
    
    /**
     * This is the retransmit error count.
     */
    
    public int getRetransmitCount()
    {
        return retransmitCount;
    }
    
    /**
     * This is the current Round Trip Time.
     */
    
    public long getRtt()
    {
        return rtt;
    }
    
    /**
     * This is the retransmission timer.
     */
    public Timer getTimer()
    {
        return timer;
    }
    
    /**
     * This is the current RTO.
     */
    
    public long getRto()
    {
        return rto;
    }
    
    /**
     * This is the nonce of this association.
     */
    
    public long getNonce()
    {
        return nonce;
    }
    
    /**
     * This is set if log messages should be printed on {@link Log}.
     */
    
    public static boolean isLogEnabled()
    {
        return logEnabled;
    }
    
    /**
     * This is the SCTP Minimum RTO value to use by default.
     */
    
    public long getMinRto()
    {
        return minRto;
    }
    
    /**
     * This tracks the current protocol state.
     */
    
    public int getProtocolState()
    {
        return protocolState;
    }
    
    /**
     * This is the absolute time this object gets stale.
     */
    
    public long getTimeout()
    {
        return timeout;
    }
    
    /**
     * This is the maximum number of INIT retries.
     */
    
    public int getMaxInitRetries()
    {
        return maxInitRetries;
    }
    
    /**
     * Gets the retransmission destination.
     */
    public Destination getRetransmitTimer()
    {
        return retransmitTimer;
    }
    
    /**
     * Gets the listener of this TCB.
     */
    public TcbListener getListener()
    {
        return listener;
    }
    
    /**
     * Gets the secret key used for signing cookies.
     */
    
    public byte[] getSecretKey()
    {
        return secretKey;
    }
    
    /**
     * Gets the time when the secret key was last generated.
     */
    
    public long getSecretKeyTime()
    {
        return secretKeyTime;
    }
    
    /**
     * Gets the interval to generate a new secret key used for signing cookies.
     */
    
    public long getRekeyInterval()
    {
        return rekeyInterval;
    }
    
    /**
     * Gets a value that indicates how many received DATA chunks must be
     * received before an acknowledgment is generated.
     */
    
    public int getPendingAcks()
    {
        return pendingAcks;
    }
    
    /**
     * Copies all relevant TCB parameters from an incoming cookie into this
     * object.
     */
    
    public void copyFrom(TransmissionControlBlock tcb)
    {
        // Copies the cookie-derived values, then calls reset, which overwrites the ack, TSN and
        // retry state set before it.
        setPeerInitialTsn(tcb.getPeerInitialTsn());
        setNonce(tcb.getNonce());
        setRto(tcb.getRto());
        setCookieLifetime(tcb.getCookieLifetime());
        setCongestionWindow(tcb.getCongestionWindow());
        // The peer receive window is seeded from the copied congestion window, not from any peer
        // window value.
        setPeerRwnd(tcb.getCongestionWindow());
        setPeerAddress(tcb.getPeerAddress());
        // Must come last; moving it earlier would let the copied values be overwritten by the
        // defaults it sets.
        reset();
    }
    
    /**
     * Resets the TCB to its static initial state.
     */
    public void reset()
    {
        // After a reset the max INIT retries is 2.
        setMaxInitRetries(2);
        // The highest TSN starts at the current time in seconds.
        setHighestTsn(SctpUtil.currentSeconds());
        // -1 means that no acknowledgement has been received yet.
        setLastAckedTsn(-1);
        setEstablished(false);
        setMaxInitRetries(2);
        // The minimum RTO is reset to 1000, in the units the rest of the code uses for RTO.
        setMinRto(1000);
    }
    
    /**
     * Creates a new TransmissionControlBlock with initial defaults.
     */
    public TransmissionControlBlock(int peerAddressId, int localAddressId
        , long localTag)
    {
        setPeerInitialTsn(0);
        setPendingAcks(1);
        setPeerAddress(new IntHolder(peerAddressId));
        setLocalAddress(new IntHolder(localAddressId));
        setMaxRetransmits(6000);
        setLocalTag(localTag);        
        // A fresh 10-byte random secret is generated per instance; the array is filled in place
        // after it is stored.
        setSecretKey(new byte[10]);
        new RandomGenerator().nextBytes(getSecretKey());
        // reset runs after the key is set, so the retry, ack and RTO defaults apply to every new
        // local block.
        reset();
    }
    
    /**
     * Initializes the TransmissionControlBlock with cookie values.
     */
    public TransmissionControlBlock(long peerInitialTsn, long nonce, long rto
        , long congestionWindow, int peerAddressId, byte[] secretKey)
    {
        // The cookie constructor does not call reset and sets no local tag, so those fields keep
        // Java defaults (0 and false).
        setPeerInitialTsn(peerInitialTsn);
        setNonce(nonce);
        setRto(rto);
        // The cookie lifetime is set to the peer's initial TSN.
        setCookieLifetime(peerInitialTsn);
        setCongestionWindow(congestionWindow);
        setPeerAddress(new IntHolder(peerAddressId));
        // The secret key may be null here, as the Cookie constructor passes; createCookie then
        // logs an error and returns null.
        setSecretKey(secretKey);
    }
    
    /**
     * Initializes the TransmissionControlBlock with a cookie.
     */
    public TransmissionControlBlock(Cookie cookie)
    { this(cookie.getInitialTsn(), cookie.getNonce(), cookie.getRto()
        , cookie.getCongestionWindow(), cookie.getPeerAddressId(), null); }
    
    /**
     * This identifies this endpoint association.
     */
    
    public void setLocalTag(long value)
    {
        localTag = value;
    }
    
    /**
     * This is the number of outbound streams this endpoint is requesting for
     * this peer.
     */
    
    public void setOutboundStreams(int value)
    {
        outboundStreams = value;
    }
    
    /**
     * This is the cookie configuration.
     */
    
    public void setCookieSigner(CookieConfig value)
    {
        cookieSigner = value;
    }
    
    /**
     * This is an Initial TSN for this local endpoint.
     */
    
    public void setLocalTsn(long value)
    {
        localTsn = value;
    }
    
    /**
     * This value tracks the last Acknowledgement received.
     */
    
    public void setLastAckedTsn(long value)
    {
        lastAckedTsn = value;
    }
    
    /**
     * This is the highest TSN recorded.
     */
    
    public void setHighestTsn(long value)
    {
        highestTsn = value;
    }
    
    /**
     * This tracks if the association has been successfully established yet.
     */
    
    public void setEstablished(boolean value)
    {
        established = value;
    }
    
    /**
     * This selects the primary destination path to use.
     */
    public void setPrimaryPath(Destination value)
    {
        primaryPath = value;
    }
    
    /**
     * This variable holds the peer's current receive window, in bytes.
     */
    
    public void setPeerRwnd(long value)
    {
        peerRwnd = value;
    }
    
    /**
     * This variable holds the current congestion window, in bytes.
     */
    
    public void setCongestionWindow(long value)
    {
        congestionWindow = value;
    }
    
    /**
     * This is the local numeric address.
     */
    
    void setLocalAddress(IntHolder value)
    {
        localAddress = value;
    }
    
    /**
     * This is the maximum retransmit count.
     */
    
    public void setMaxRetransmits(int value)
    {
        maxRetransmits = value;
    }
    
    /**
     * This records the creation time of this object.
     */
    
    public void setCreatedAt(Date value)
    {
        createdAt = value;
    }
    
    /**
     * This is the time of when data was last sent.
     */
    
    public void setLastSentTime(long value)
    {
        lastSentTime = value;
    }
    
    /**
     * This is the TCB's copy of the peer's Initial TSN.
     */
    
    public void setPeerInitialTsn(long value)
    {
        peerInitialTsn = value;
    }
    
    /**
     * This is the cookie lifetime.
     */
    
    public void setCookieLifetime(long value)
    {
        cookieLifetime = value;
    }
    
    /**
     * This is a buffer to hold unsent outgoing data.
     */
    
    public void setSendBuffer(DataBuffer value)
    {
        sendBuffer = value;
    }
    
    /**
     * This is a buffer to hold received data.
     */
    
    public void setReceiveBuffer(DataBuffer value)
    {
        receiveBuffer = value;
    }
    
    /**
     * This is the peer's numeric address.
     */
    
    void setPeerAddress(IntHolder value)
    {
        peerAddress = value;
    }
    
    /**
     * This is the Ack Delay counter.
     */
    
    public void setAckDelay(int value)
    {
        ackDelay = value;
    }
    
    /**
     * This is the retransmit error count.
     */
    
    public void setRetransmitCount(int value)
    {
        retransmitCount = value;
    }
    
    /**
     * This is the current Round Trip Time.
     */
    
    public void setRtt(long value)
    {
        rtt = value;
    }
    
    /**
     * This is the retransmission timer.
     */
    public void setTimer(Timer value)
    {
        timer = value;
    }
    
    /**
     * This is the current RTO.
     */
    
    public void setRto(long value)
    {
        rto = value;
    }
    
    /**
     * This is the nonce of this association.
     */
    
    public void setNonce(long value)
    {
        nonce = value;
    }
    
    /**
     * Sets a value indicating whether log messages are enabled.
     */
    
    public static void setLogEnabled(boolean value)
    {
        logEnabled = value;
    }
    
    /**
     * This is the SCTP Minimum RTO value to use by default.
     */
    
    public void setMinRto(long value)
    {
        minRto = value;
    }
    
    /**
     * This tracks the current protocol state.
     */
    
    public void setProtocolState(int value)
    {
        protocolState = value;
    }
    
    /**
     * This is the absolute time this object gets stale.
     */
    
    public void setTimeout(long value)
    {
        timeout = value;
    }
    
    /**
     * This is the maximum number of INIT retries.
     */
    
    public void setMaxInitRetries(int value)
    {
        maxInitRetries = value;
    }
    
    /**
     * Sets the retransmission destination.
     */
    public void setRetransmitTimer(Destination value)
    {
        retransmitTimer = value;
    }
    
    /**
     * Sets the listener of this TCB.
     */
    public void setListener(TcbListener value)
    {
        listener = value;
    }
    
    /**
     * Sets the secret key used for signing cookies.
     */
    private void setSecretKey(byte[] value)
    {
        secretKey = value;
    }
    
    /**
     * Sets the time when the secret key was last generated.
     */
    
    public void setSecretKeyTime(long value)
    {
        secretKeyTime = value;
    }
    
    /**
     * Sets the interval to generate a new secret key used for signing cookies.
     */
    
    public void setRekeyInterval(long value)
    {
        rekeyInterval = value;
    }
    
    /**
     * Sets a value that indicates how many received DATA chunks must be
     * received before an acknowledgment is generated.
     */
    
    public void setPendingAcks(int value)
    {
        pendingAcks = value;
    }
    
    private long localTag;
    private int outboundStreams;
    private CookieConfig cookieSigner;
    private long localTsn;
    private long lastAckedTsn;
    private long highestTsn;
    private boolean established;
    private Destination primaryPath;
    private long peerRwnd;
    private long congestionWindow;
    private IntHolder localAddress;
    private int maxRetransmits;
    /**
     * The creation time is captured when the field is initialized, before any constructor code
     * runs.
     */
    private Date createdAt = new Date();
    private long lastSentTime;
    private long peerInitialTsn;
    private long cookieLifetime;
    private DataBuffer sendBuffer;
    private DataBuffer receiveBuffer;
    private IntHolder peerAddress;
    private int ackDelay;
    private int retransmitCount;
    private long rtt;
    private Timer timer;
    private long rto;
    private long nonce;
    /**
     * Static, so the log setting is shared by every block.
     */
    private static boolean logEnabled;
    private long minRto;
    private int protocolState;
    private long timeout;
    private int maxInitRetries;
    private Destination retransmitTimer;
    private TcbListener listener;
    private byte[] secretKey;
    private long secretKeyTime;
    private long rekeyInterval;
    private int pendingAcks;
}
