/*
 * Candidate that owns a MessageBroker session and relays its events to handlers inherited from the
 * base classes. The socket-based constructor builds the session over localCandidate or peerTable,
 * registers six callback objects with it and starts it. Those callbacks call back into
 * dispatchAllocate, dispatchRefresh, handleDataWithSource and the two peer check methods. These
 * choose which candidate to report and forward to the matching inherited handler. stop stops the
 * session, then closes the same socket the constructor took its address from.
 */
package net.oblerex;

import codec.binary.SocketHandle;

class Processor extends AbstractCandidate
{
    /**
     * Property key under which setComponentId also stores the component id.
     */
    private static byte componentIdKey = 0x7E;
    
    private long tiebreaker;
    public long getTiebreaker() { return this.tiebreaker; }
    public void setTiebreaker(long value) { this.tiebreaker = value; }
    
    private int componentId;
    public int getComponentId() { return this.componentId; }
    
    /**
     * Needs a session, because the id is pushed into getSession() before it is stored as a
     * property. The socket constructor sets the session first. The string constructor never sets
     * one, so on such an instance getSession() is null and this call throws NullPointerException.
     */
    public void setComponentId(int value)
    {
        this.componentId = value;
        super.getSession().setComponentId(componentId);
        super.setProperty(componentIdKey, this.componentId);
    }

    private String foundation;
    public String getFoundation() { return this.foundation; }
    public void setFoundation(String value) { this.foundation = value; }
    
    private ForwardedMessage transport;
    public ForwardedMessage getTransport() { return this.transport; }
    public void setTransport(ForwardedMessage value) { this.transport = value; }
    
    /**
     * Returns null here, whereas TurnRelayedCandidate returns the endpoint it was given.
     */
    @Override
    public InetEndpoint getPermissionArgs()
    {
        return null;
    }
    
    private ChannelOptions protocolOptions;
    ChannelOptions getProtocolOptions() { return this.protocolOptions; }
    private void setProtocolOptions(ChannelOptions value) { this.protocolOptions = value; }
    
    private RelayedCandidate peerCandidate;
    public RelayedCandidate getPeerCandidate() { return this.peerCandidate; }
    public void setPeerCandidate(RelayedCandidate value) { this.peerCandidate = value; }
    
    private ServerReflexiveCandidate connectivity;
    public ServerReflexiveCandidate getConnectivity() { return this.connectivity; }
    public void setConnectivity(ServerReflexiveCandidate value) { this.connectivity = value; }
    
    private SocketHandle localCandidate;
    public SocketHandle getLocalCandidate() { return this.localCandidate; }
    private void setLocalCandidate(SocketHandle value) { this.localCandidate = value; }
    
    private VirtualSocket peerTable;
    public VirtualSocket getPeerTable() { return this.peerTable; }
    private void setPeerTable(VirtualSocket value) { this.peerTable = value; }
    
    public Processor(SocketHandle localCandidate, VirtualSocket peerTable, int priority, String foundation, int transportPreference, long tiebreaker, String transport, ChannelOptions protocolOptions)
    {
        // Address and port come from localCandidate when it is given, otherwise from peerTable,
        // and fill the base class's transport and componentId parameters. If both are null, this
        // throws NullPointerException before the body runs.
        super((localCandidate == null) ? peerTable.getBoundAddress() : localCandidate.getBoundAddress(), (localCandidate == null) ? peerTable.getBoundPort() : localCandidate.getBoundPort(), priority, foundation, transportPreference);

        this.setProtocolOptions(protocolOptions);
        this.setLocalCandidate(localCandidate);
        this.setPeerTable(peerTable);
        this.setTiebreaker(tiebreaker);
        // The transport string is stored as the foundation, which getAdapterName returns.
        this.setFoundation(transport);
        this.setTag(this);
        
        // The session has to exist before the next line, because setComponentId writes into it.
        super.setSession(new MessageBroker(localCandidate, peerTable, protocolOptions));
        // The priority argument is what becomes the component id.
        this.setComponentId(priority);
        
        // Each callback gets this Processor as candidate and routes session events back to it.
        // Allocate results go to dispatchAllocate, failures to dispatchRefresh, data to
        // handleDataWithSource and peer checks to the two peer check methods.
        super.getSession().setRequestResponseHandler(new AllocateHandler(this, this));
        super.getSession().setFailureHandler(new RefreshHandler(this, this));
        super.getSession().setMessageSink(new DataHandler(this, this));
        super.getSession().setRequestSendHandler(new PeerCheckRequestHandler(this, this));
        super.getSession().setResponseSendHandler(new PeerCheckResponseHandler(this, this));
        super.getSession().setSocketSendHandler(new ByteResultCallback(this, this));
        
        // Started only after all six handlers are in place on the session.
        super.getSession().start();
    }
    
    /**
     * Builds a candidate with no session and no sockets. getSession() stays null, so stop and
     * setComponentId throw on an instance made this way.
     */
    public Processor(String transport, int componentId, int priority, String foundation, int transportPreference)
    {
        super(transport, componentId, priority, foundation, transportPreference);
        this.setTag(this);
    }

    void handleDataWithSource(byte[] data, InetEndpoint destination, InetEndpoint source)
    {
        super.getRelayedDataHandler().dispatch(data, destination, source);
    }
    
    /**
     * Reports the peer candidate as receiver when the data came from a permitted source, otherwise
     * this candidate. A positive dropped count only produces a debug log line and does not stop
     * delivery.
     */
    void handleReceivedData(byte[] data, InetEndpoint source, boolean fromPermittedSource, int droppedCount)
    {
        if (droppedCount > 0 && codec.binary.Log.isDebugEnabled())
        {
            codec.binary.Log.debug("{0} packets discarded while receiving data for {1} stream.", new String[]{codec.binary.IntegerFormatter.format(droppedCount), super.getStreamName()});
        }
        
        AbstractCandidate candidateObj;
        
        if (fromPermittedSource)
        {
            candidateObj = this.getPeerCandidate();
        }
        else
        {
            candidateObj = this;
        }
        
        super.getDataReceivedHandler().dispatch(data, candidateObj, source);
    }


    void dispatchAllocate(RequestContext e)
    {
        super.getRequestHandler().invoke(e);
    }

    void dispatchRefresh(ResponseContext e)
    {
        super.getResponseHandler().invoke(e);
    }

    /**
     * Same choice of receiver as for data, but dropped packets are logged as a warning.
     * fromPermittedSource is also passed on, so the handler can tell which candidate it was given.
     */
    void handlePeerCheckRequest(Message request, InetEndpoint source, boolean fromPermittedSource, int droppedCount)
    {
        if (droppedCount > 0 && codec.binary.Log.isWarnEnabled())
        {
            codec.binary.Log.warn("{0} packets discarded while receiving peer check request for {1} stream.", new String[]{codec.binary.IntegerFormatter.format(droppedCount), super.getStreamName()});
        }

        AbstractCandidate candidateObj;
        
        if (fromPermittedSource)
        {
            candidateObj = this.getPeerCandidate();
        }
        else
        {
            candidateObj = this;
        }
        
        super.getPeerCheckRequestHandler().dispatch(request, candidateObj, source, fromPermittedSource);
    }

    /**
     * Same receiver choice and warning as for requests, but the flag itself is not forwarded to
     * the response handler.
     */
    final void handlePeerCheckResponse(Message response, InetEndpoint source, boolean fromPermittedSource, int droppedCount)
    {
        if (droppedCount > 0 && codec.binary.Log.isWarnEnabled())
        {
            codec.binary.Log.warn("{0} packets discarded while receiving peer check response for {1} stream.", new String[]{codec.binary.IntegerFormatter.format(droppedCount), super.getStreamName()});
        }
        
        AbstractCandidate candidateObj;
        
        if (fromPermittedSource)
        {
            candidateObj = this.getPeerCandidate();
        }
        else
        {
            candidateObj = this;
        }
        
        super.getPeerCheckResponseHandler().dispatch(response, candidateObj, source);
    }
    
    /**
     * Stops the session before closing its socket. It closes localCandidate when present,
     * otherwise peerTable, the same choice the constructor made.
     */
    public void stop()
    {
        super.getSession().stop();
        
        if (this.getLocalCandidate() != null)
        {
            this.getLocalCandidate().close();
        }
        else
        {
            this.getPeerTable().close();
        }
    }
    // IceMediaStream's names: the adapter preference and name are the long and the string the
    // socket-based constructor takes; the session runs the candidate's STUN transactions.
    public long getAdapterPreference() { return this.getTiebreaker(); }
    public String getAdapterName() { return this.getFoundation(); }
    public MessageBroker getTransactionManager() { return super.getSession(); }
}
