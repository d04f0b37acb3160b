/*
 * Models an ICE candidate endpoint. The address and port come from InetEndpoint, and the class
 * adds the component, transport, network id, priority, credentials and stream details, plus
 * handler slots filled through the add methods and read through the getters. setProperty derives
 * the priority using localPreference, and getAttribute turns the candidate into an SDP candidate
 * line. fromSdpAttribute builds a remote candidate from such a line, and toIceCandidate wraps the
 * line with the media index for signalling. Each add call replaces its slot with
 * CompositeOps.merge of the current value and the new handler, and addLocalCandidate fires the
 * candidate slot.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.ClientFactory;
import codec.binary.CompositeHandler;
import codec.binary.CompositeOps;
import codec.binary.FirstResultGroup;
import codec.binary.IntValue;
import codec.binary.LongFormatter;
import codec.binary.MessageSender;
import codec.binary.MuteHandler;

/**
 * The base of every ICE candidate (an endpoint): address, port, component, protocol and network id, the
 * priority, the stream it belongs to, its credentials, and the handlers a MediaTransport adds to
 * hear about checks, data and pairs on it.
 */
class Request extends InetEndpoint
{
    private int component;
    private String protocol;
    private int networkId;
    private long priority;
    /**
     * The default 65535 is the largest 16-bit local preference. setProperty reads this field at
     * call time, so a later change only reaches the priority when setProperty runs again.
     */
    private int localPreference = 65535;
    private Object tag;
    private AbstractCandidate parent;
    private String username;
    private String password;
    /**
     * For reflexive candidates, this is the address they were derived from. getAttribute uses its
     * host as the foundation base and writes it into the line as the related address.
     */
    private InetEndpoint relatedAddress;
    private String label;
    private String streamId;
    private String iceUsername;
    private ControlRole controlRole;
    private long bitrateLimit;
    private boolean controlling;
    private boolean connected;

    /**
     * Handler slots start null and change only through the add methods below; the getters return
     * whatever merge produced.
     */
    private ClientFactory pairFinder;
    private Callback2 onValidPair;
    private MuteHandler onNominated;
    private Callback2 onPairSelected;
    private Callback2 requestHandler;
    private Callback2 responseHandler;
    private CompositeHandler relayedDataHandler;
    private MessageSender peerCheckRequestHandler;
    private CompositeHandler peerCheckResponseHandler;
    private CompositeHandler dataReceivedHandler;
    private Callback2 localCandidateHandler;
    private FirstResultGroup localCandidateFinder;

    public Request(String ipAddress, int port, int component, String protocol, int networkId)
    {
        super(ipAddress, port);
        this.component = component;
        this.protocol = protocol;
        this.networkId = networkId;
    }

    public String getIpAddress() { return getHost(); }
    public int getComponent() { return component; }
    public String getProtocol() { return protocol; }
    public int getNetworkId() { return networkId; }

    public long getPriority() { return priority; }
    public void setPriority(long value) { priority = value; }
    public int getLocalPreference() { return localPreference; }
    public void setLocalPreference(int value) { localPreference = value; }

    /**
     * Sets the priority from the type preference and the component id:
     * (2^24)type + (2^8)local preference + (256 - component).
     */
    public void setProperty(byte typePreference, int componentId)
    {
        // Each term has its own bit range: the type preference from bit 24 up, the default local
        // preference in bits 8 to 23, and 256 minus the component id below that. Type preference
        // 126, local preference 65535 and component 1 give 2113929216 + 16776960 + 255 =
        // 2130706431. Masking with 0xFF reads the byte as unsigned, so (byte)200 counts as 200.
        setPriority(((long)(typePreference & 0xFF) << 24) + ((long)localPreference << 8) + (256 - componentId));
    }

    /**
     * The ICE tie-breaker of the agent; a candidate takes its parent's (a Processor holds one).
     */
    public long getTiebreaker()
    {
        // With no parent, or with the parent being this same object, the result is 0 instead of
        // the object asking itself.
        return (parent != null && parent != this) ? parent.getTiebreaker() : 0;
    }

    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public AbstractCandidate getParent() { return parent; }
    public void setParent(AbstractCandidate value) { parent = value; }

    public String getUsername() { return username; }
    public void setUsername(String value) { username = value; }
    public String getPassword() { return password; }
    public void setPassword(String value) { password = value; }
    public InetEndpoint getRelatedAddress() { return relatedAddress; }
    public void setRelatedAddress(InetEndpoint value) { relatedAddress = value; }

    /**
     * The address a relayed candidate's permission is for; null for the other kinds.
     */
    public InetEndpoint getPermissionArgs() { return null; }
    /**
     * Builds a fresh InetEndpoint from the host and port on each call, so changing the returned
     * object leaves the candidate untouched.
     */
    public InetEndpoint getRemoteAddress() { return new InetEndpoint(getHost(), getPort()); }
    public InetEndpoint getServerAddress() { return null; }

    /**
     * The stream name and the stream label both read the single label field set by setLabel.
     */
    public String getStreamName() { return label; }
    public String getStreamLabel() { return label; }
    public void setLabel(String value) { label = value; }
    public String getStreamId() { return streamId; }
    public void setStreamId(String value) { streamId = value; }
    public String getIceUsername() { return iceUsername; }
    public void setIceUsername(String value) { iceUsername = value; }
    public ControlRole getControlRole() { return controlRole; }
    public void setControlRole(ControlRole value) { controlRole = value; }
    public long getBitrateLimit() { return bitrateLimit; }
    public void setBitrateLimit(long value) { bitrateLimit = value; }
    public boolean isControlling() { return controlling; }
    public void setControlling(boolean value) { controlling = value; }
    public boolean isConnected() { return connected; }
    public void setConnected(boolean value) { connected = value; }

    public ClientFactory getPairFinder() { return pairFinder; }
    public Callback2 getOnValidPair() { return onValidPair; }
    public MuteHandler getOnNominated() { return onNominated; }
    public Callback2 getOnPairSelected() { return onPairSelected; }
    public Callback2 getRequestHandler() { return requestHandler; }
    public Callback2 getResponseHandler() { return responseHandler; }
    public CompositeHandler getRelayedDataHandler() { return relayedDataHandler; }
    public MessageSender getPeerCheckRequestHandler() { return peerCheckRequestHandler; }
    public CompositeHandler getPeerCheckResponseHandler() { return peerCheckResponseHandler; }
    public CompositeHandler getDataReceivedHandler() { return dataReceivedHandler; }
    public FirstResultGroup getLocalCandidateFinder() { return localCandidateFinder; }

    /**
     * Every add method works the same way: the slot becomes CompositeOps.merge of its current
     * value and the new handler, cast back to the slot's type. The first call on a slot merges
     * with null.
     */
    public void addFunctionHandler(ClientFactory value) { pairFinder = (ClientFactory)CompositeOps.merge(pairFinder, value); }
    public void addPairHandler(Callback2 value) { onValidPair = (Callback2)CompositeOps.merge(onValidPair, value); }
    public void addKeepAliveHandler(MuteHandler value) { onNominated = (MuteHandler)CompositeOps.merge(onNominated, value); }
    public void addPairCallbackHandler(Callback2 value) { onPairSelected = (Callback2)CompositeOps.merge(onPairSelected, value); }
    public void addRequestHandler(Callback2 value) { requestHandler = (Callback2)CompositeOps.merge(requestHandler, value); }
    public void addResponseDataHandler(Callback2 value) { responseHandler = (Callback2)CompositeOps.merge(responseHandler, value); }
    public void addBytesHandler(CompositeHandler value) { relayedDataHandler = (CompositeHandler)CompositeOps.merge(relayedDataHandler, value); }
    public void addAuthHandler(MessageSender value) { peerCheckRequestHandler = (MessageSender)CompositeOps.merge(peerCheckRequestHandler, value); }
    public void addMessageHandler(CompositeHandler value) { peerCheckResponseHandler = (CompositeHandler)CompositeOps.merge(peerCheckResponseHandler, value); }
    public void addBytesCandidateHandler(CompositeHandler value) { dataReceivedHandler = (CompositeHandler)CompositeOps.merge(dataReceivedHandler, value); }
    public void addCandidateCallbackHandler(Callback2 value) { localCandidateHandler = (Callback2)CompositeOps.merge(localCandidateHandler, value); }
    public void addResolveHandler(FirstResultGroup value) { localCandidateFinder = (FirstResultGroup)CompositeOps.merge(localCandidateFinder, value); }

    /**
     * Hands a candidate learned on this one (peer-reflexive) to the candidate handlers.
     */
    public void addLocalCandidate(Request candidate)
    {
        // With no candidate handler added, a learned candidate is dropped without notice.
        if (localCandidateHandler != null)
        {
            localCandidateHandler.invoke(candidate);
        }
    }

    private int mediaIndex;
    private String stunRealm;

    /**
     * The position of the candidate's stream among the agent's streams (its SDP media index).
     */
    public int getMediaIndex() { return mediaIndex; }
    public void setMediaIndex(int value) { mediaIndex = value; }
    public String getStunRealm() { return stunRealm; }
    public void setStunRealm(String value) { stunRealm = value; }

    /**
     * The SDP candidate type of this candidate's kind.
     */
    String getCandidateType()
    {
        // The checks run in order and the first match wins. TurnRelayedCandidate also maps to
        // relay, and anything matching none of the checks is reported as host.
        if (this instanceof ServerReflexiveCandidate) return "srflx";
        if (this instanceof RelayedCandidate || this instanceof TurnRelayedCandidate) return "relay";
        if (this instanceof ForwardedMessage) return "prflx";
        return "host";
    }

    /**
     * This candidate as an SDP candidate line. The foundation is the same for candidates of one
     * type on one base address (RFC 8445, section 5.1.1.3).
     */
    public SdpAttribute getAttribute()
    {
        String type = getCandidateType();
        InetEndpoint related = getRelatedAddress();
        // The base is the related address's host when one exists, so derived candidates group
        // under the address they came from and host candidates under their own.
        String base = (related != null) ? related.getHost() : getHost();
        // The key is the type, base and protocol joined together. Its String hash is masked to an
        // unsigned 32-bit number before formatting, so a hash of -1 becomes 4294967295 and carries
        // no minus sign.
        String foundation = LongFormatter.format((type + base + protocol).hashCode() & 0xFFFFFFFFL);
        // With no related address, the line carries a null related host and port 0.
        return new CandidateAttribute(foundation, component, protocol, priority, getHost(), getPort(), type,
            (related != null) ? related.getHost() : null, (related != null) ? related.getPort() : 0);
    }

    /**
     * A remote candidate from its SDP line, for the given component: a host candidate, or a
     * reflexive one (server-reflexive, peer-reflexive or relayed) whose server address is the
     * related address.
     */
    public static Request fromSdpAttribute(CandidateAttribute attribute, MediaTransport component)
    {
        Request candidate;
        // Only the exact string "host" makes a Processor. Every other type, relay and prflx
        // included, becomes a ServerReflexiveCandidate. Network id is 0 either way.
        if (attribute.getType().equals("host"))
        {
            candidate = new Processor(attribute.getAddress(), attribute.getPort(), attribute.getComponent(), attribute.getTransport(), 0);
        }
        else
        {
            // A related port is read only when a related address is present; otherwise related
            // stays null for both the constructor and the setter.
            InetEndpoint related = (attribute.getRelatedAddress() != null) ? new InetEndpoint(attribute.getRelatedAddress(), attribute.getRelatedPort()) : null;
            candidate = new ServerReflexiveCandidate(attribute.getAddress(), attribute.getPort(), attribute.getComponent(), attribute.getTransport(), 0, null, related);
            candidate.setRelatedAddress(related);
        }
        // The priority is copied from the line rather than recomputed, and the label comes from
        // the given transport's getLabel.
        candidate.setPriority(attribute.getPriority());
        candidate.setLabel(component.getLabel());
        return candidate;
    }

    /**
     * This candidate as a signalled candidate: its SDP line and its stream's media index.
     */
    public IceCandidate toIceCandidate()
    {
        IceCandidate candidate = new IceCandidate();
        candidate.setAttribute(getAttribute().toString());
        // The media index travels as an IntValue in the properties, next to the SDP text from
        // getAttribute().toString().
        candidate.setProperties(new IntValue(getMediaIndex()));
        return candidate;
    }
}
