/*
 * Request-based channel that owns a MessageChannel and passes that channel's events out through
 * handlers inherited from its base classes. The seven-argument constructor builds the
 * MessageChannel and registers six relays on it; each relay casts the event arguments and reaches
 * one routing method here, mostly through a static call bridge. For forwarded messages and bytes,
 * the delegate relayed candidate is reported as the source instead of this channel. The
 * five-argument constructor installs no handler, config, state or dispatcher.
 */
package net.oblerex;

import codec.binary.StreamEndpoint;

class TurnChannel extends AbstractChannel
{
    private int                  limit;
    private long                 timestamp;
    private ChannelOptions       dispatcher;
    private TurnRelayedCandidate delegate;
    private StreamEndpoint       config;
    /**
     * Shared by all instances; setLimit passes it to setProperty together with the limit.
     */
    private static byte          defaultTtl = 126;
    private DatagramEndpoint     state;

    public long getTimestamp() {
        return this.timestamp;
    }

    public int  getLimit() {
        return this.limit;
    }

    ChannelOptions getDispatcher() {
        return this.dispatcher;
    }

    public TurnRelayedCandidate getDelegate() {
        return this.delegate;
    }

    @Override
    public InetEndpoint getRemoteAddress()
    {
        return null;
    }

    public StreamEndpoint       getConfig() {
        return this.config;
    }

    public DatagramEndpoint     getState() {
        return this.state;
    }

    public TurnChannel(StreamEndpoint       config,
                       DatagramEndpoint     state,
                       int                  number,
                       String               address,
                       int                  port,
                       long                 timestamp,
                       ChannelOptions       dispatcher)

    {
        // When config is null the host and port come from state, so at least one of the two must
        // be non-null or this throws NullPointerException.
        super(config == null ? state.getHost() : config.getHost(),
              config == null ? state.getPort() : config.getPort(),
              number,
              address,
              port);

        this.setDispatcher(dispatcher);
        this.setConfig(config);
        this.setState(state);
        this.setTimestamp(timestamp);
        super.setTag(this);
        // Create handler
        super.setHandler (new MessageChannel(config, state, dispatcher));
        // Configure handler
        super.getHandler().setRequestSentHandler     (new RequestRelay(this, this));
        super.getHandler().setResponseSentHandler    (new ResponseRelay(this, this));
        super.getHandler().setSentMessageHandler     (new ByteArrayRelay(this, this));
        super.getHandler().setUnexpectedRequestHandler(new MessageRelay(this, this));
        super.getHandler().setResponseHandler        (new MessageForwardRelay(this, this));
        super.getHandler().setUnmatchedMessageHandler     (new ByteForwardRelay(this, this));
    }

    public TurnChannel(String               reflexiveAddress,
                       int                  reflexivePort,
                       int                  number,
                       String               address,
                       int                  port)
    {
        super(reflexiveAddress, reflexivePort, number, address, port);
        super.setTag(this);
    }

    /**
     * Reached through ByteForwardRelay from unmatched messages; when isForwarded is true and
     * setDelegate was never called, the source passed on is null.
     */
    private void dispatchBytes(byte[] bytes, InetEndpoint from, boolean isForwarded)
    {
        AbstractChannel source = isForwarded ? this.getDelegate() : this;

        super.getDataReceivedHandler().dispatch(bytes, source, from);
    }

    /**
     * Reached through ByteArrayRelay; the sender and receiver go to the relayed-data handler
     * unchanged, with no forwarded choice.
     */
    private void deliverBytes(byte[] bytes, InetEndpoint from, InetEndpoint to)
    {
        super.getRelayedDataHandler().dispatch(bytes, from, to);
    }

    /**
     * Reached through RequestRelay; like handleResponse, which ResponseRelay reaches, it hands the
     * context straight to the inherited handler.
     */
    private void handleRequest(net.oblerex.RequestContext request) {
        super.getRequestHandler().invoke(request);
    }

    private void handleResponse(net.oblerex.ResponseContext response) {
        super.getResponseHandler().invoke(response);
    }

    /**
     * Reached through MessageRelay for unexpected requests; unlike relayMessage it also passes the
     * isForwarded flag on to its handler.
     */
    private void dispatchMessage(Message _msg,
                                 InetEndpoint from,
                                 boolean isForwarded)
    {
        AbstractChannel source = isForwarded ? this.getDelegate() : this;

        super.getPeerCheckRequestHandler().dispatch(_msg, source, from, isForwarded);
    }

    /**
     * Package-private so MessageForwardRelay can call it without a bridge; it feeds the peer-check
     * response handler.
     */
    final void relayMessage(Message _msg, InetEndpoint from, boolean isForwarded)
    {
        AbstractChannel source = isForwarded ? this.getDelegate() : this;
        
        super.getPeerCheckResponseHandler().dispatch(_msg, source, from);
    }

    public void setTimestamp(long value)
    {
        this.timestamp = value;
    }

    /**
     * Also sets the handler's component id, so it needs a handler, which only the seven-argument
     * constructor installs.
     */
    public void setLimit(int value)
    {
        this.limit = value;
        super.getHandler().setComponentId (this.limit);
        super.setProperty (this.defaultTtl, this.limit);
    }

    private void setDispatcher(ChannelOptions value)
    {
        this.dispatcher = value;
    }

    public void setDelegate(TurnRelayedCandidate value)
    {
        this.delegate = value;
    }

    private void setConfig(StreamEndpoint value)
    {
        this.config = value;
    }

    private void setState(DatagramEndpoint value)
    {
        this.state = value;
    }

    /**
     * These static bridges let the relay classes reach the private routing methods; each forwards
     * to the channel passed in.
     */
    static void callHandleRequest(TurnChannel channel, RequestContext request)
    {
        channel.handleRequest(request);
    }

    static void callHandleResponse(TurnChannel channel, ResponseContext response)
    {
        channel.handleResponse(response);
    }

    static void callDeliverBytes(TurnChannel channel, byte[] bytes, InetEndpoint from, InetEndpoint to)
    {
        channel.deliverBytes(bytes, from, to);
    }

    static void callDispatchMessage(TurnChannel channel, Message _msg, InetEndpoint from, boolean isForwarded)
    {
        channel.dispatchMessage(_msg, from, isForwarded);
    }

    static void callDispatchBytes(TurnChannel channel, byte[] bytes, InetEndpoint from, boolean isForwarded)
    {
        channel.dispatchBytes(bytes, from, isForwarded);
    }
}
