package net.oblerex;

import codec.binary.ByteArrays;
import codec.binary.Asn1Cast;
import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import codec.binary.CompositeOps;
import codec.binary.DecodeCallback;
import codec.binary.ErrorLog;
import codec.binary.SerializableHashMap;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import codec.binary.SharedRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 *Multi-peer conference that maintains one link per peer.
 */
public class Conference extends ConferenceBase
{
  /**
   *Sends an offer/answer message on a link.
   */
  private void queueOffer(final MediaTrack link, final ErrorKind errorKind, final Callback2<AnswerResponse> callback)
  {
    OfferMessage offerMessage = new OfferMessage(errorKind); 
    offerMessage.setOnComplete(callback);
    offerMessage.setOnError(new TrackEventForwarder(this, this));
    link.accept(offerMessage);
  }
  
  /** 
   * The callback to invoke when an ICE candidate is available for a local link.
   */
  private Callback2<CandidateMessage> onLinkCandidate;
  
  /** 
   * Raised when an ICE candidate is available for a local link.
   * @param callback 
   * Callback to invoke with the link candidate.
   */
  public Callback2<CandidateMessage> addOnLinkCandidate(Callback2<CandidateMessage> callback)
  {
    onLinkCandidate = (Callback2<CandidateMessage>)CompositeOps.merge(onLinkCandidate, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkCandidate.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkCandidate(Callback2<CandidateMessage> callback)
  {
    onLinkCandidate = (Callback2<CandidateMessage>)CompositeOps.split(onLinkCandidate, callback);
  }
  
  /**
   * The callback to invoke when a link is down.
   */
  private Callback2<StateMessage> onLinkDown;
  
  /** 
   * Raised when a link is down.
   * @param callback 
   * Callback to invoke with the link state.
   */
  public Callback2<StateMessage> addOnLinkDown(Callback2<StateMessage> callback)
  {
    onLinkDown = (Callback2<StateMessage>)CompositeOps.merge(onLinkDown, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkDown.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkDown(Callback2<StateMessage> callback)
  {
    onLinkDown = (Callback2<StateMessage>)CompositeOps.split(onLinkDown, callback);
  }
  
  /**
   * The callback to invoke when a link is initialized.
   */
  private Callback2<InitiatorMessage> onLinkInit;
  
  /** 
   * Raised when a link is initialized. 
   * @param callback 
   * Callback to invoke when a link is initialized.
   */
  public Callback2<InitiatorMessage> addOnLinkInit(Callback2<InitiatorMessage> callback)
  {
    onLinkInit = (Callback2<InitiatorMessage>)CompositeOps.merge(onLinkInit, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkInit.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkInit(Callback2<InitiatorMessage> callback)
  {
    onLinkInit = (Callback2<InitiatorMessage>)CompositeOps.split(onLinkInit, callback);
  }
  
  /**
   * The callback to invoke with the local addresses of a link.
   */
  private Callback2<StringList> onLinkLocalAddresses;
  
  /** 
   * Raised with the local addresses of a link.
   * @param callback 
   * Callback to invoke with the local addresses of a link.
   */
  public Callback2<StringList> addOnLinkLocalAddresses(Callback2<StringList> callback)
  {
    onLinkLocalAddresses = (Callback2<StringList>)CompositeOps.merge(onLinkLocalAddresses, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkLocalAddresses.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkLocalAddresses(Callback2<StringList> callback)
  {
    onLinkLocalAddresses = (Callback2<StringList>)CompositeOps.split(onLinkLocalAddresses, callback);
  }
  
  /**
   * The callback to invoke when a link offer/answer is sent.
   */
  private Callback2<OfferAnswerMessage> onLinkOfferAnswer;
  
  /** 
   * Raised when a link offer/answer is sent.
   * @param callback 
   * Callback to invoke when a link offer/answer is sent.
   */
  public Callback2<OfferAnswerMessage> addOnLinkOfferAnswer(Callback2<OfferAnswerMessage> callback)
  {
    onLinkOfferAnswer = (Callback2<OfferAnswerMessage>)CompositeOps.merge(onLinkOfferAnswer, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkOfferAnswer.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkOfferAnswer(Callback2<OfferAnswerMessage> callback)
  {
    onLinkOfferAnswer = (Callback2<OfferAnswerMessage>)CompositeOps.split(onLinkOfferAnswer, callback);
  }
  
  /**
   * The callback to invoke when a link receives RTCP packets.
   */
  private Callback2<RtpBase> onLinkReceiveRTCP;
  
  /** 
   * Raised when a link receives RTCP packets.
   * @param callback 
   * Callback to invoke when a link receives RTCP packets.
   */
  public Callback2<RtpBase> addOnLinkReceiveRTCP(Callback2<RtpBase> callback)
  {
    onLinkReceiveRTCP = (Callback2<RtpBase>)CompositeOps.merge(onLinkReceiveRTCP, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkReceiveRTCP.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkReceiveRTCP(Callback2<RtpBase> callback)
  {
    onLinkReceiveRTCP = (Callback2<RtpBase>)CompositeOps.split(onLinkReceiveRTCP, callback);
  }
  
  /**
   * The callback to invoke when a link receives RTP packets.
   */
  private Callback2<SctpBase> onLinkReceiveRTP;
  
  /** 
   * Raised when a link receives RTP packets.
   * @param callback 
   * Callback to invoke when a link receives RTP packets.
   */
  public Callback2<SctpBase> addOnLinkReceiveRTP(Callback2<SctpBase> callback)
  {
    onLinkReceiveRTP = (Callback2<SctpBase>)CompositeOps.merge(onLinkReceiveRTP, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkReceiveRTP.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkReceiveRTP(Callback2<SctpBase> callback)
  {
    onLinkReceiveRTP = (Callback2<SctpBase>)CompositeOps.split(onLinkReceiveRTP, callback);
  }
  
  /**
   * The callback to invoke when a link receives SCTP packets.
   */
  private Callback2<MessageBase> onLinkReceiveSCTP;
  
  /** 
   * Raised when a link receives SCTP packets.
   * @param callback 
   * Callback to invoke when a link receives SCTP packets.
   */
  public Callback2<MessageBase> addOnLinkReceiveSCTP(Callback2<MessageBase> callback)
  {
    onLinkReceiveSCTP = (Callback2<MessageBase>)CompositeOps.merge(onLinkReceiveSCTP, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkReceiveSCTP.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkReceiveSCTP(Callback2<MessageBase> callback)
  {
    onLinkReceiveSCTP = (Callback2<MessageBase>)CompositeOps.split(onLinkReceiveSCTP, callback);
  }
  
  /**
   * The callback to invoke when a link is established.
   */
  private Callback2<EmptyStateMessage> onLinkUp;
  
  /** 
   * Raised when a link is established.
   * @param callback 
   * Callback to invoke when a link is established.
   */
  public Callback2<EmptyStateMessage> addOnLinkUp(Callback2<EmptyStateMessage> callback)
  {
    onLinkUp = (Callback2<EmptyStateMessage>)CompositeOps.merge(onLinkUp, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnLinkUp.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnLinkUp(Callback2<EmptyStateMessage> callback)
  {
    onLinkUp = (Callback2<EmptyStateMessage>)CompositeOps.split(onLinkUp, callback);
  }
  
  /**
   * The callback to invoke when an unhandled exception occurs.
   */
  private Callback2<ExceptionEvent> onUnhandledException;
  
  /** 
   * Raised when an unhandled exception occurs. To handle an exception, mark the event arguments as handled.
   * @param callback 
   * Callback to invoke when an unhandled exception occurs.
   */
  public Callback2<ExceptionEvent> addOnUnhandledException(Callback2<ExceptionEvent> callback)
  {
    onUnhandledException = (Callback2<ExceptionEvent>)CompositeOps.merge(onUnhandledException, callback);
    return callback;
  }
  
  /** 
   * Removes a callback added with addOnUnhandledException.
   * @param callback 
   * The callback to remove.
   */
  public void removeOnUnhandledException(Callback2<ExceptionEvent> callback)
  {
    onUnhandledException = (Callback2<ExceptionEvent>)CompositeOps.split(onUnhandledException, callback);
  }
  
  private static String callbackKey = "fm.icelink.conference.callback";
  private HashMap pendingCandidates;
  private Object pendingLock;
  private static String peerIdKey = "fm.icelink.conference.peerId";
  private static String peerStateKey = "fm.icelink.conference.peerState";
  private static String stateKey = "fm.icelink.conference.state";
  private HashMap links = new HashMap();
  private Object linksLock = new Object();
  private int maxLinks;
  private String[] privateAddressPrefixes;
  private BaseTransaction signalProvider;
  private int timeout;
  private HashMap linkLocks;
  private Object linkLocksLock;
  
  private boolean trickle;
  
  private Callback2<EmptyStateMessage> closeListener;
  private Callback2<ErrorResponse> permissionHandler;
  private Callback2<PeerEndpoint> allocateHandler;
  private Callback2<InitiatorMessage> initListener;
  private Callback2<CandidateMessage> candidateListener;
  private Callback2<StringList> localAddressesListener;
  private Callback2<StateMessage> stateListener;
  private Callback2<RtpBase> rtcpListener;
  private Callback2<MessageBase> dataListener;
  private Callback2<SctpBase> rtpListener;
  
  /**
   *Create a conference without servers.
   *@param mediaDescriptions 
   *The media descriptions to use when linking.
   */
  public Conference(MediaDescription[] mediaDescriptions)
  {
    this(new String[0],mediaDescriptions);
  }
  
  /**
   *Create a conference.
   *@param serverUrl 
   *The URL of a server to use for gathering ICE candidates.
   *@param mediaDescription 
   *Describes the link to establish.
   */
  public Conference(String serverUrl, MediaDescription mediaDescription)
  {
    this(new String[] { serverUrl },new MediaDescription[] { mediaDescription });
  }
  
  /**
   *Create a conference.
   *@param serverUrl 
   *The URL of a server to use for gathering ICE candidates.
   *@param mediaDescriptions 
   *The media descriptions to use when linking.
   */
  public Conference(String serverUrl, MediaDescription[] mediaDescriptions)
  {
    this(new String[] { serverUrl },mediaDescriptions);
  }
  
  /**
   *Create a conference.
   *@param host 
   *The host of a server to use for gathering ICE candidates.
   *@param port 
   *The port of that server.
   *@param mediaDescription 
   *Describes the link to establish.
   */
  public Conference(String host, int port, MediaDescription mediaDescription)
  {
    // The host and port are joined as "host:port", for example "example.org:3478", and then
    // treated as a single server URL.
    this(new String[] { Messages.format("{0}:{1}",host,IntegerFormatter.format(port)) },new MediaDescription[] { mediaDescription });
  }
  
  /**
   *Create a conference.
   *@param host 
   *The host of a server to use for gathering ICE candidates.
   *@param port 
   *The port of that server.
   *@param mediaDescriptions 
   *The media descriptions to use when linking.
   */
  public Conference(String host, int port, MediaDescription[] mediaDescriptions)
  {
    this(new String[] { Messages.format("{0}:{1}",host,IntegerFormatter.format(port)) },mediaDescriptions);
  }
  
  /**
   *Create a conference.
   *@param serverUrls 
   *The URLs of the servers to use for gathering ICE candidates.
   *@param mediaDescription 
   *Describes the link to establish.
   */
  public Conference(String[] serverUrls, MediaDescription mediaDescription)
  {
    this(serverUrls,new MediaDescription[] { mediaDescription });
  }
  
  /**
   *Create a conference.
   *@param serverUrls 
   *The URLs of the servers to use for gathering ICE candidates.
   *@param mediaDescriptions 
   *The media descriptions to use when linking.
   */
  public Conference(String[] serverUrls, MediaDescription[] mediaDescriptions)
  {
    this();
    setServerUrls(serverUrls);
    setMediaDescriptions(mediaDescriptions);
  }
  
  /**
   *Create a conference without servers.
   *@param mediaDescription 
   *Describes the link to establish.
   */
  public Conference(MediaDescription mediaDescription)
  {
    this(new String[0],new MediaDescription[] { mediaDescription });
  }
  
  private Conference()
  {
    pendingCandidates = new HashMap();
    pendingLock = new Object();
    linkLocks = new HashMap();
    linkLocksLock = new Object();
    
    // Private address prefixes.
    privateAddressPrefixes = new String[] { "127.", "10.", "172.16.", "172.17.", "172.18.", "172.19.", "172.20.", "172.21.", "172.22.", "172.23.", "172.24.", "172.25.", "172.26.", "172.27.", "172.28.", "172.29.", "172.30.", "172.31.", "192.168.", "::1", "fc", "fd" };
    
    // Set default timeout values.
    setTimeout(30000);
        
    // Create listeners.
    initListener = new CandidateCallback(this,this);
    candidateListener = new DataReceivedCallback(this,this);
    localAddressesListener = new PacketSentCallback(this,this);
    stateListener = new StreamUpdateCallback(this,this);
    closeListener = new RelayStateCallback(this,this);
    rtcpListener = new CandidateEventForwarder(this,this);
    rtpListener = new FlowCallback(this,this);
    dataListener = new StateEventForwarder(this,this);
    permissionHandler = new ErrorEventForwarder(this,this);
    allocateHandler = new MediaEventForwarder(this,this);
  }
  
  
  /**
   *Starts the link timeout and sends an empty request on the link.
   */
  private void startLinkTimeout(final MediaTrack link, final boolean silent)
  {
    LinkLock linkLock = createLinkLock(link);
    // A negative timeout is still passed to start(). The warning reflects that such a lock does
    // not expire.
    if (getTimeout() < 0)
    {
      Log.warn("Conference timeout disabled. Link will not time out.");
    }
    linkLock.start(getTimeout());
    EmptyRequest emptyRequest = new EmptyRequest();
    emptyRequest.setOnComplete(new SessionStateCallback(this,this));
    emptyRequest.setOnError(new DataEventForwarder(this,this));
    // Silent starts only queue the empty request, while non-silent starts send it right away. A
    // newly configured link (onLinkReady) uses the queued form, and a retry after an answer
    // (onTimeout) sends it.
    if (silent)
    {
      link.createOffer(emptyRequest);
    }
    else
    {
      link.createAnswer(emptyRequest);
    }
  }

  private void startLink(final MediaTrack link)
  {
    startLinkTimeout(link, false);
  }
  
  private void startLinkAndWait(final MediaTrack link)
  {
    startLinkTimeout(link, true);
  }
  
  private void attachLinkListeners(final MediaTrack link)
  {
    // Every listener is removed before it is added, so attaching twice never registers a listener
    // twice.
    link.removeOnInit(initListener);
    link.removeOnCandidate(candidateListener);
    link.removeOnLocalAddresses(localAddressesListener);
    link.removeOnDown(stateListener);
    link.removeOnReceiveRtcp(rtcpListener);
    link.removeOnReceiveSctp(dataListener);
    link.removeOnReceiveRtp(rtpListener);
    link.removeOnUp(closeListener);
    link.addOnInit(initListener);
    link.addOnCandidate(candidateListener);
    link.addOnLocalAddresses(localAddressesListener);
    link.addOnDown(stateListener);
    link.addOnReceiveRtcp(rtcpListener);
    link.addOnReceiveSctp(dataListener);
    link.addOnReceiveRtp(rtpListener);
    link.addOnUp(closeListener);
  }
  
  private void detachLinkListeners(final MediaTrack link)
  {
    link.removeOnInit(initListener);
    link.removeOnCandidate(candidateListener);
    link.removeOnLocalAddresses(localAddressesListener);
    link.removeOnDown(stateListener);
    link.removeOnReceiveRtcp(rtcpListener);
    link.removeOnReceiveSctp(dataListener);
    link.removeOnReceiveRtp(rtpListener);
    link.removeOnUp(closeListener);
  }
  
  private void detachSignalProvider()
  {
    if (signalProvider != null)
    {
      signalProvider.removePermissionHandler(permissionHandler);
      signalProvider.removeAllocateHandler(allocateHandler);
    }
  }
  
  private void attachSignalProvider()
  {
    if (signalProvider != null)
    {
      // Removing the handlers first keeps repeated attaches from registering the same handler
      // twice.
      signalProvider.removePermissionHandler(permissionHandler);
      signalProvider.removeAllocateHandler(allocateHandler);
      signalProvider.addPermissionHandler(permissionHandler);
      signalProvider.addAllocateHandler(allocateHandler);
    }
  }
  
  /**
   * Unlinks the peer associated with the given link ID, first releasing its link lock if one exists.
   * 
   * @return
   * <code>true</code> if a peer was unlinked or its unlinking was left to the pending link lock; <code>false</code> if the link ID was invalid. 
   */
  private boolean unlinkInternal(String id, Exception ex, String reason, boolean force, boolean silent, boolean avoid, boolean keep, boolean vaporize, boolean delete)
  {
    // A link lock is present while the link is still connecting. Removing the lock first keeps a
    // later raiseLinkUp from finding it.
    boolean unlinked;
    LinkLock link = getLinkLock(id);
    if (link != null) {
      removeLinkLock(id);
      // If cancel fails and force is not set, the timeout has already fired or is firing.
      // onLinkTimeout then performs the unlink itself, so this path only reports success.
      if (force || link.cancel()) {
        unlinked = unlinkWithCause(id, ex, reason, force, silent, avoid, keep, vaporize, delete);
      } else {
        unlinked = true;
      }
    } else {
      unlinked = unlinkWithCause(id, ex, reason, force, silent, avoid, keep, vaporize, delete);
    }
    return unlinked;
  }

  private boolean unlinkWithCause(String id, Exception ex, String reason, boolean force, boolean silent, boolean avoid, boolean keep, boolean vaporize, boolean delete)
  {
    boolean unlinked;
    MediaTrack link = getLink(id);
    if (link != null) {
      synchronized (linksLock) {
        MapUtil.remove(links, id);
      }
      // When silent is set, the link is neither closed nor sent a rejection; only its entry and
      // listeners are removed. onLinkDownEvent uses silent because the link is already down.
      if (!silent) {
        link.fireDown(ex, reason, force, avoid, keep, vaporize, delete);
      }
      // Listeners are detached after close, so events raised while closing still reach this
      // conference.
      detachLinkListeners(link);
      if (!silent) {
        link.close(new RejectReason(reason));
      }
      unlinked = true;
    } else {
      unlinked = false;
    }
    return unlinked;
  }

  /**
   *Returns the peer associated with the given link ID.
   *@param id
   *The link ID.
   *@return
   *The peer associated with the link ID; <code>null</code> if the link id is invalid.
   */
  public MediaTrack getLink(String id)
  {
    synchronized (linksLock)
    {
          // The lookup hands the found link back through an out-parameter holder.
          DecodeCallback linkOut = new DecodeCallback(null);
          // When the lookup fails, the result is forced to null. Callers never see whatever the
          // out-holder may contain on a miss.
          boolean result = MapUtil.lookup(links, id, linkOut);
          MediaTrack link = (MediaTrack)linkOut.get();
      if (!result)
      {
        link = null;
      }
      return link;
    }
  }
  
  /**
   *The peers that make up the conference.
   */
  public MediaTrack[] getLinks()
  {
    // A snapshot is returned, so callers can iterate or send without holding linksLock.
    ArrayList peers = new ArrayList();
    synchronized (linksLock)
    {
      for (MediaTrack v : (Collection<MediaTrack>)MapUtil.values(links))
      {
        peers.add(v);
      }
    }
    return (MediaTrack[])peers.toArray(new MediaTrack[0]);
  }
  
  /**
   *The maximum number of links to maintain. 0 or less means unbounded.
   */
  public int getMaxLinks()
  {
    return maxLinks;
  }
  
  /**
   *The IDs of the links that make up the conference.
   */
  public String[] getLinkIds()
  {
    ArrayList linkIds = new ArrayList();
    MediaTrack[] links = getLinks();
    for (int i = 0; i < ByteArrays.length(links); i++)
    {
      linkIds.add(links[i].getLinkId());
    }
    return (String[])linkIds.toArray(new String[0]);
  }
  
  /**
   *The value associated with the specified link.
   *@param id
   *The ID of the link.
   *@return
   *The value associated with the link; <code>null</code> if the link ID is invalid.
   */
  public Object getLinkValue(String id)
  {
    MediaTrack link = getLink(id);
    if (link == null)
    {
      return null;
    }
    return link.getUserData();
  }
  
  /**
   *The values associated with the peers that make up the conference, keyed by link ID.
   */
  public HashMap getLinkValues()
  {
    HashMap linkValues = new HashMap();
    for (MediaTrack link : getLinks())
    {
      MapUtil.asMap(linkValues).put(link.getLinkId(), link.getUserData());
    }
    return linkValues;
  }
  
  /**
   *Indicates if candidates will be trickled. When set, the server order is shuffled for each new link.
   */
  public boolean isTrickle()
  {
    return trickle;
  }
  
  /**
   *The signal provider.
   */
  public BaseTransaction getSignalProvider()
  {
    return signalProvider;
  }
  
  /**
   *The link timeout, in milliseconds. A negative value disables the timeout. Defaults to 30s.
   */
  public int getTimeout()
  {
    return timeout;
  }
  
  private LinkLock getLinkLock(String id)
  {
    synchronized (linkLocksLock)
    {
          DecodeCallback linkLockOut = new DecodeCallback(null);
          boolean result = MapUtil.lookup(linkLocks, id, linkLockOut);
          LinkLock linkLock = (LinkLock)linkLockOut.get();
      if (!result)
      {
        linkLock = null;
      }
      return linkLock;
    }
  }
  
  /**
   *Checks if the peer associated with the link ID is linked.
   *@param id
   *The link ID to check.
   *@return
   *<code>true</code> if the link ID is linked; <code>false</code> if the link ID is not linked.
   */
  public boolean hasLink(String id)
  {
    return getLink(id) != null;
  }
  
  /**
   * This is a plain prefix test. "fc" and "fd" are meant to match IPv6 unique-local addresses, but
   * they also match any host string that starts with those letters.
   */
  private boolean isPrivateAddress(String address)
  {
    for (String ipPrefix : privateAddressPrefixes)
    {
      if (address.startsWith(ipPrefix))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * <summary>
   * Links a peer representing a specific link ID. If a peer is already linked with the specified ID, unlinks the peer first when replacing.
   * </summary>
   * 
   * <param name="linkId">
   * The link ID associated with the peer.
   * </param>
   * 
   * <param name="peerValue">
   * The value to associate with the peer.
   * </param>
   * 
   * <param name="replace">
   * <code>true</code> to cause an existing link ID to be replaced, <code>false</code> to cause an existing link ID to return <code>false</code> (no replacement);
   * </param>
   * 
   * <returns>
   * <code>true</code> if a peer was linked; <code>false</code> if a peer was prevented from linking.
   * </returns>
   */
  public boolean link(String linkId, Object peerValue, boolean replace)
  {
    synchronized (linksLock)
    {
      // Replacing a link unlinks the old one while still holding linksLock. A new link with the
      // same ID therefore cannot be added in between.
      if (links.containsKey(linkId))
      {
        if (!replace)
        {
          return false;
        }
        else
        {
          unlink(linkId, "New link requested.");
        }
      }
      createLink(linkId, peerValue, new SessionEventCallback(this,this), null);
      return true;
    }
  }
  
  void onLinkReady(final MediaTrack link, Object state)
  {
    if (link != null)
    {
      startLinkAndWait(link);
    }
  }
  
  /**
   * <summary>
   * Links a peer representing a specific link ID. If a peer is already linked with the specified ID, unlinks the peer.
   * </summary>
   * 
   * <param name="linkId">
   * The link ID associated with the peer.
   * </param>
   * 
   * <param name="peerValue">
   * The value to associate with the peer.
   * </param>
   * 
   * <returns>
   * <code>true</code> if a peer was linked; <code>false</code> if a peer was prevented from linking.
   * </returns>
   */
  public boolean link(String linkId, Object peerValue)
  {
    return link(linkId, peerValue, true);
  }
  
  /**
   * <summary>
   * Links a peer representing a specific link ID. If a peer is already linked with the specified ID, unlinks the peer.
   * </summary>
   * 
   * <param name="linkId">
   * The link ID associated with the peer.
   * </param>
   * 
   * <returns>
   * <code>true</code> if a peer was linked; <code>false</code> if a peer was prevented from linking.
   * </returns>
   */
  public boolean link(String linkId)
  {
    return link(linkId, null);
  }
  
  void onLinkEvent(OfferAnswerResponse response)
  {
    unlinkInternal(response.getReply().getLinkId(), response.getError(), null, false, false, false, false, false, false);
  }
  
  void onOfferAnswerEvent(ErrorMessage response)
  {
    unlinkInternal(response.getResponse().getLinkId(), response.getError(), null, false, false, false, false, false, false);
  }
  
  void onOfferAnswerCreated(AnswerMessageAck response)
  {
    try
    {
      sendOfferAnswer(response.getResponse(), response.getResult());
    }
    catch (Exception ex)
    {
      Log.error("Could not raise created offer/answer.", ex);
    }
  }
  
  void onLinkAttached(final MediaTrack link)
  {
    // A link created without an ID has no peerId value, so its ID is set from whatever getValue
    // returns for the missing key.
    String peerId = (String)Asn1Cast.castOrNull(link.getValue(peerIdKey), String.class);
    Object peerValue = link.getValue(peerStateKey);
    CallbackGroup callbackGroup = (CallbackGroup)link.getValue(callbackKey);
    link.unsetDynamicValue(callbackKey);
    Object state = link.getValue(stateKey);
    // The ID must be set before the link is put in links, since the map key comes from
    // link.getLinkId().
    link.setLinkId(peerId);
    link.setUserData(peerValue);
    link.setConfig(this);
    attachLinkListeners(link);
    // The link is registered before the pending candidates are flushed. The addCandidate calls
    // below then find the link and pass candidates straight to it instead of caching them again.
    synchronized (linksLock)
    {
      MapUtil.asMap(links).put(link.getLinkId(), link);
    }
    ArrayList candidates = null;
    synchronized (pendingLock)
    {
          DecodeCallback candidatesOut = new DecodeCallback(null);
          boolean result = MapUtil.lookup(pendingCandidates, link.getLinkId(), candidatesOut);
          candidates = (ArrayList)candidatesOut.get();
      if (!result)
      {
        candidates = null;
      }
    }
    if (candidates != null)
    {
      for (IceCandidate candidate : (ArrayList<IceCandidate>)candidates)
      {
        addCandidate(candidate, link.getLinkId());
      }
      // Cached candidates are removed only after they have all been added. A candidate that
      // arrives in between finds the registered link and goes directly to it.
      synchronized (pendingLock)
      {
        MapUtil.remove(pendingCandidates, link.getLinkId());
      }
    }
    // The callback group is dispatched last, so its callbacks see a fully registered link with its
    // listeners attached.
    callbackGroup.dispatch(link, state);
  }
  
  private boolean allPrivateCandidates(IceCandidate[] candidates)
  {
    for (IceCandidate candidate : candidates)
    {
      if (!Asn1Cast.equalsNullSafe(candidate.getCandidateType(), CandidateType.Private))
      {
        return false;
      }
      String address = candidate.getAttribute();
      // The address is the fifth space-separated field after "candidate:".
      String ip = address.substring(Messages.indexOf(address, "candidate:") + Messages.length("candidate:"));
      ip = Messages.split(ip, new char[] { ' ' })[4];
      ip = Messages.trim(ip);
      if (!isPrivateAddress(ip))
      {
        return false;
      }
    }
    return true;
  }
  
  private boolean allPrivateTypes(CandidateType[] types)
  {
    for (CandidateType type : types)
    {
      if (!Asn1Cast.equalsNullSafe(type, CandidateType.Private))
      {
        return false;
      }
    }
    return true;
  }
  
  void onTimeout(AnswerResponse response)
  {
    startLink(response.getReply());
  }
  
  /**
   *Unlinks the peer associated with the given link ID.
   *
   *@param linkId
   *The link ID associated with the peer.
   *
   *@param reason
   *The reason for unlinking; may be <code>null</code>.
   *
   *@return
   *<code>true</code> if a peer was unlinked; <code>false</code> if a peer was prevented from unlinking or the link ID was invalid. 
   */
  public boolean unlink(String linkId, String reason)
  {
    String unlinkMessage = "Unlink invoked.";
    if (!Messages.isEmpty(reason))
    {
      unlinkMessage = Messages.concat(unlinkMessage, " (", reason, ")");
    }
    return unlinkInternal(linkId, new Exception(unlinkMessage), reason, false, false, false, false, false, false);
  }
  
  /**
   *Unlinks the peer associated with the given link ID.
   *
   *@param linkId
   *The link ID associated with the peer.
   *
   *@return
   *<code>true</code> if a peer was unlinked; <code>false</code> if a peer was prevented from unlinking or the link ID was invalid. 
   */
  public boolean unlink(String linkId)
  {
    return unlink(linkId, null);
  }
  
  /**
   *Unlink and remove all peers from the conference.
   */
  public void unlinkAll(String reason)
  {
    // The IDs are copied under the lock and then unlinked outside it, because unlink removes
    // entries from links.
    ArrayList linkIds = new ArrayList();
    synchronized (linksLock)
    {
      for (String linkId : (Set<String>)MapUtil.keys(links))
      {
        linkIds.add(linkId);
      }
    }
    for (String linkId : (ArrayList<String>)linkIds)
    {
      unlink(linkId, reason);
    }
  }
  
  /**
   *Unlink and remove all peers from the conference.
   */
  public void unlinkAll()
  {
    unlinkAll((String)null);
  }
  
  void raiseLinkCandidate(CandidateMessage linkCandidate)
  {
    try
    {
      notifyLinkCandidate(linkCandidate);
    }
    catch (Exception ex)
    {
      Log.error("Could not raise link candidate.", ex);
    }
  }
  
  private void notifyLinkCandidate(final CandidateMessage linkCandidate)
  {
    AttributeEntry linkAdvertisement;
    if (getSignalProvider() != null)
    {
      try
      {
        linkAdvertisement = new AttributeEntry();
        linkAdvertisement.setType(linkCandidate.getDescription2());
        linkAdvertisement.setName(linkCandidate.getLink().getLinkId());
        linkAdvertisement.setValue(linkCandidate.getLink().getUserData());
        getSignalProvider().handleRefresh(linkAdvertisement);
      }
      catch (Exception ex)
      {
        // When no handler claims the exception, it goes to ErrorLog. The original caller
        // never sees it.
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "SignalProvider -> SendOfferAnswer");
        }
      }
    }
    linkCandidate.setConference(this);
    linkCandidate.setSession(getSession());
    // The multicast delegate is copied to a local first. A concurrent add or remove then cannot
    // make it null between the check and the invoke.
    Callback2<CandidateMessage> onLinkCandidateCopy = onLinkCandidate;
    if (onLinkCandidateCopy != null)
    {
      try
      {
        onLinkCandidateCopy.invoke(linkCandidate);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "Conference -> OnLinkCandidate");
        }
      }
    }
  }
  
  private void notifyLinkDown(final StateMessage stateMessage)
  {
    stateMessage.setConference(this);
    stateMessage.setSession(getSession());
    Callback2<StateMessage> onLinkDownCopy = onLinkDown;
    if (onLinkDownCopy != null)
    {
      try
      {
        onLinkDownCopy.invoke(stateMessage);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "Conference -> OnLinkDown");
        }
      }
    }
  }
  
  void onLinkDownEvent(StateMessage e)
  {
    notifyLinkDown(e);
    // The down notification is raised before the unlink, so handlers still see the link in the
    // conference.
    unlinkInternal(e.getLink().getLinkId(), e.getException(), e.getReason(), false, true, e.isSwitchingRoles(), e.isDeadStreamDetected(), e.isRelayFailureDetected(), e.isNewOfferReceived());
  }
  
  private void notifyLinkInit(final InitiatorMessage initiatorMessage)
  {
    initiatorMessage.setConference(this);
    initiatorMessage.setSession(getSession());
    Callback2<InitiatorMessage> onLinkInitCopy = onLinkInit;
    if (onLinkInitCopy != null)
    {
      try
      {
        onLinkInitCopy.invoke(initiatorMessage);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "Conference -> OnLinkInit");
        }
      }
    }
  }
  
  void onLinkInitEvent(InitiatorMessage e)
  {
    notifyLinkInit(e);
  }
  
  private void notifyLocalAddresses(final StringList localAddressesMessage)
  {
    localAddressesMessage.setConference(this);
    localAddressesMessage.setSession(getSession());
    Callback2<StringList> onLinkLocalAddressesCopy = onLinkLocalAddresses;
    if (onLinkLocalAddressesCopy != null)
    {
      try
      {
        onLinkLocalAddressesCopy.invoke(localAddressesMessage);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "Conference -> OnLinkLocalAddresses");
        }
      }
    }
  }
  
  void raiseLinkLocalAddresses(StringList e)
  {
    try
    {
      notifyLocalAddresses(e);
    }
    catch (Exception ex)
    {
      Log.error("Could not raise link local addresses.", ex);
    }
  }
  
  /**
   * The signal provider gets the offer/answer first. Its failure is reported on its own and does
   * not stop the OnLinkOfferAnswer callback.
   */
  private void sendOfferAnswer(MediaTrack link, ErrorKind errorKind)
  {
    if (getSignalProvider() != null)
    {
      try
      {
        PropertyEntry linkOffer = null;
        linkOffer = new PropertyEntry();
        linkOffer.setType(errorKind);
        linkOffer.setName(link.getLinkId());
        linkOffer.setValue(link.getUserData());
        getSignalProvider().handleCreatePermission(linkOffer);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "SignalProvider -> SendOfferAnswer");
        }
      }
    }
    Callback2<OfferAnswerMessage> onLinkOfferAnswerCopy = onLinkOfferAnswer;
    if (onLinkOfferAnswerCopy != null)
    {
      try
      {
        OfferAnswerMessage offerAnswer = new OfferAnswerMessage();
        offerAnswer.setConference(this);
        offerAnswer.setLink(link);
        offerAnswer.setValue(errorKind);
        offerAnswer.setSession(getSession());
        onLinkOfferAnswerCopy.invoke(offerAnswer);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "Conference -> OnLinkOfferAnswer");
        }
      }
    }
  }

  private void notifyReceiveRtcp(final RtpBase receivedRtcpMessage)
  {
    receivedRtcpMessage.setConference(this);
    receivedRtcpMessage.setSession(getSession());
  
    Callback2<RtpBase> onLinkReceiveRTCPCopy = onLinkReceiveRTCP;
        if (onLinkReceiveRTCPCopy != null)
        {
          try
          {
                onLinkReceiveRTCPCopy.invoke(receivedRtcpMessage);
            }
            catch (Exception ex)
            {
                  if (!raiseUnhandledException(ex))
                  {
                    ErrorLog.report(ex, "Conference -> OnLinkReceiveRTCP");
                }
          }
      }
  }

  private void notifyReceiveRtp(final SctpBase receivedRtpMessage)
  {
    receivedRtpMessage.setConference(this);
    receivedRtpMessage.setSession(getSession());
    
    Callback2<SctpBase> onLinkReceiveRTPCopy = onLinkReceiveRTP;
    if (onLinkReceiveRTPCopy != null)
    {
      try
      {
        onLinkReceiveRTPCopy.invoke(receivedRtpMessage);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "Conference -> OnLinkReceiveRTP");
        }
      }
    }
  }
  
  private void notifyReceiveSctp(final MessageBase receivedSctpMessage)
  {
    receivedSctpMessage.setConference(this);
    receivedSctpMessage.setSession(getSession());
    
    Callback2<MessageBase> onLinkReceiveSCTPCopy = onLinkReceiveSCTP;
    if (onLinkReceiveSCTPCopy != null)
    {
      try
      {
        onLinkReceiveSCTPCopy.invoke(receivedSctpMessage);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "Conference -> OnLinkReceiveSCTP");
        }
      }
    }
  }
  
  void raiseLinkReceiveRTCP(RtpBase receivedRtcpMessage)
  {
    try
    {
      notifyReceiveRtcp(receivedRtcpMessage);
    }
    catch (Exception ex)
    {
      Log.error("Could not raise link-received RTCP packets.", ex);
    }
  }
  
  void raiseLinkReceiveRTP(SctpBase receivedRtpMessage)
  {
    try
    {
      notifyReceiveRtp(receivedRtpMessage);
    }
    catch (Exception ex)
    {
      Log.error("Could not raise link-received RTP packets.", ex);
    }
  }
  
  void raiseLinkReceiveSCTP(MessageBase receivedSctpMessage)
  {
    try
    {
      notifyReceiveSctp(receivedSctpMessage);
    }
    catch (Exception ex)
    {
      Log.error("Could not raise link-received SCTP packets.", ex);
    }
  }
  
  private void notifyLinkUp(final EmptyStateMessage emptyStateMessage)
  {
    emptyStateMessage.setConference(this);
    emptyStateMessage.setSession(getSession());

    Callback2<EmptyStateMessage> onLinkUpCopy = onLinkUp;
    if (onLinkUpCopy != null)
    {
      try
      {
        onLinkUpCopy.invoke(emptyStateMessage);
      }
      catch (Exception ex)
      {
        if (!raiseUnhandledException(ex))
        {
          ErrorLog.report(ex, "Conference -> OnLinkUp");
        }
      }
    }
  }
  
  void raiseLinkUp(EmptyStateMessage emptyStateMessage)
  {
    // A link is reported up only if its connect timeout can still be cancelled. If the timeout has
    // already fired, the link is aborted instead, so the peer never sees up and timeout for the
    // same link.
    LinkLock linkLock = getLinkLock(emptyStateMessage.getLink().getLinkId());
    if (linkLock != null)
    {
      removeLinkLock(emptyStateMessage.getLink().getLinkId());
      if (linkLock.cancel())
      {
        notifyLinkUp(emptyStateMessage);
      }
      else
      {
        emptyStateMessage.getLink().close();
      }
    }
  }
  
  private void onRemoteCandidate(PeerEndpoint message)
  {
    addCandidate(message.getAddress(), message.getLabel());
  }
  
  private void onRemoteOfferAnswer(ErrorResponse message)
  {
    handleOffer(message.getCode(), message.getMessage(), message.getDetail());
  }
  
  /**
   * Returns true only if a handler marked the event handled. An exception thrown by the handler is
   * reported here and counts as not handled.
   */
  private boolean raiseUnhandledException(Exception ex)
  {
    Callback2<ExceptionEvent> onUnhandledExceptionCopy = onUnhandledException;
    if (onUnhandledExceptionCopy != null)
    {
      ExceptionEvent unhandled = new ExceptionEvent();
      unhandled.setException(ex);
      try
      {
        onUnhandledExceptionCopy.invoke(unhandled);
      }
      catch (Exception ex2)
      {
        ErrorLog.report(ex2, "Conference -> OnUnhandledException");
      }
      return unhandled.isHandled();
    }
    return false;
  }
  
  /**
   *Adds an ICE candidate to a link. If the link does not exist yet, the candidate is cached until it does.
   *@param candidate
   *The ICE candidate to add.
   *@param linkId
   *The ID of the link to add the ICE candidate for.
   */
  public void addCandidate(IceCandidate candidate, String linkId)
  {
    MediaTrack link = getLink(linkId);
    if (link == null)
    {
      // The lookup and the list creation both happen under pendingLock. Two early candidates for
      // the same ID therefore share one list instead of each making its own.
      synchronized (pendingLock)
      {
        ArrayList candidates = null;
                  DecodeCallback candidatesOut = new DecodeCallback(null);
                  boolean result = MapUtil.lookup(pendingCandidates, linkId, candidatesOut);
                  candidates = (ArrayList)candidatesOut.get();
            if (!result)
            {
          candidates = new ArrayList();
          MapUtil.asMap(pendingCandidates).put(linkId, candidates);
        }
        candidates.add(candidate);
      }
      Log.info("Candidate cached for future link that does not yet exist.");
    }
    else
    {
      link.addCandidate(candidate);
    }
  }
  
  /**
   *Handles an offer or answer received for a link.
   *@param answer
   *The received offer or answer.
   *@param linkId
   *The ID of the link.
   */
  public void handleAnswer(ErrorKind answer, String linkId)
  {
    handleOffer(answer, linkId, null);
  }
  
  /**
   *Handles an offer or answer received for a link. An offer creates a new link; an answer is passed to the existing link.
   *@param offer
   *The received offer or answer.
   *@param linkId
   *The ID of the link.
   *@param peerValue
   *The value to associate with the peer.
   *@return
   *<code>false</code> if a competing offer was ignored or an answer arrived for a missing link; otherwise <code>true</code>.
   */
  public boolean handleOffer(ErrorKind offer, String linkId, Object peerValue)
  {
    // Holding linksLock over the lookup, the unlink and createLink keeps two offers for the same
    // ID from racing each other. getLink takes the same lock again, which is allowed because Java
    // monitors are reentrant.
    synchronized (linksLock)
    {
      MediaTrack link = getLink(linkId);
      if (offer.isOffer())
      {
        if (link != null)
        {
          // If the local side is also offering, the existing link is dropped with its state
          // cleared (delete=true) and rebuilt as an answerer for this offer.
          if (link.isRemoteSet())
          {
            unlinkInternal(linkId, new Exception("Peer is offering new link."), null, false, false, false, false, false, true);
          }
          else if (offer.getPriority() != null && link.getLocalDescription() != null && link.getLocalDescription().getPriority().compareTo(offer.getPriority()) > 0)
          {
            Log.info("Competing offer detected/ignored. Other side will switch to answering role.");
            return false;
          }
          else
          {
            String reason = "Competing offer detected. Switching to answering role.";
            // Here the remote offer wins. The local link is unlinked with avoid set, and a new
            // answering link is created below.
            unlinkInternal(linkId, new Exception(reason), reason, false, false, true, false, false, false);
          }
        }
        createLink(linkId, peerValue, new SessionErrorCallback(this,this), offer);
      }
      else
      {
        // An answer is valid only for an existing link. It is queued on that link with no
        // callback.
        if (link == null)
        {
          Log.notice("Answer received, but no link exists!");
          return false;
        }
        else
        {
          queueOffer(link, offer, null);
        }
      }
      return true;
    }
  }
  
  void queueOfferOnLink(MediaTrack link, Object errorKind)
  {
    if (link != null)
    {
      queueOffer(link, (ErrorKind)errorKind, new SessionNotifyCallback(this,this));
    }
  }
  
  /**
   *Send a message to all links in the conference.
   *@param description 
   *The media description to send with.
   *@param message 
   *The message to send to all links in the conference.
   *@return 
   *The message acknowledgements for each link.
   */
  public SerializableHashMap sendToAll(MediaDescription description, Element message)
  {
    return sendToAll(description, new Element[] { message });
  }
  
  /**
   *Send a message to a link.
   *@param description
   *The media description to send with.
   *@param message
   *The message to send to the link.
   *@param id
   *The ID of the link to receive the message.
   *@return
   *The message acknowledgement; -1 if the link ID does not exist.
   */
  public int sendToLink(MediaDescription description, Element message, String id)
  {
    return sendToLink(description, new Element[] { message }, id);
  }
  
  /**
   *Send a message to a link.
   *@param description
   *The media description to send with.
   *@param message
   *The message to send to the link.
   *@param id
   *The ID of the link to receive the message.
   *@return
   *The message acknowledgement; -1 if the link ID does not exist.
   */
  public int sendToLink(MediaDescription description, Element[] message, String id)
  {
    MediaTrack link = getLink(id);
    if (link != null)
    {
      return link.sendRtcp(description, message);
    }
    else
    {
      return -1;
    }
  }
  
  /**
   *Send a message to all links in the conference.
   *@param description
   *The media description to send with.
   *@param message
   *The message to send to all links in the conference.
   *@return
   *The message acknowledgements for each link.
   */
  public SerializableHashMap sendToAll(MediaDescription description, Element[] message)
  {
    // The acknowledgements are keyed by link ID over a snapshot of the links. A link added during
    // the loop is not sent to.
    MediaTrack[] links = getLinks();
    SerializableHashMap acks = new SerializableHashMap();
    for (MediaTrack link : links)
    {
      MapUtil.asMap(acks).put(link.getLinkId(), link.sendRtcp(description, message));
    }
    return acks;
  }
  
  /**
   *Send a packet to a link.
   *@param description
   *The media description to send with.
   *@param format
   *The media format of the packet.
   *@param packet
   *The packet to send.
   *@param id
   *The ID of the link to receive the packet.
   *@return
   *The acknowledgement; -1 if the link ID does not exist.
   */
  public int sendToLink(MediaDescription description, MediaFormat format, RtpPacket packet, String id)
  {
    MediaTrack link = getLink(id);
    if (link != null)
    {
      return link.sendRtp(description, format, packet);
    }
    else
    {
      return -1;
    }
  }
  
  /**
   *Send a packet to all links in the conference.
   *@param description
   *The media description to send with.
   *@param format
   *The media format of the packet.
   *@param packet
   *The packet to send.
   *@return
   *The acknowledgements for each link.
   */
  public SerializableHashMap sendToAll(MediaDescription description, MediaFormat format, RtpPacket packet)
  {
    MediaTrack[] links = getLinks();
    SerializableHashMap acks = new SerializableHashMap();
    for (MediaTrack link : links)
    {
      MapUtil.asMap(acks).put(link.getLinkId(), link.sendRtp(description, format, packet));
    }
    return acks;
  }
  
  /**
   *Send a message to a link.
   *@param listener
   *The message to send.
   *@param id
   *The ID of the link to receive the message.
   *@return
   *<code>true</code> if the message was sent; <code>false</code> if the link ID does not exist.
   */
  public boolean sendToLink(TransactionListener listener, String id)
  {
    MediaTrack link = getLink(id);
    if (link != null)
    {
      link.sendSctp(listener);
      return true;
    }
    return false;
  }
  
  /**
   *Send a message to all links in the conference.
   *@param listener
   *The message to send to all links in the conference.
   */
  public void sendToAll(TransactionListener listener)
  {
    MediaTrack[] links = getLinks();
    for (MediaTrack link : links)
    {
      link.sendSctp(listener);
    }
  }
  
  /**
   *The maximum number of links to maintain. 0 or less means unbounded.
   */
  public void setMaxLinks(int value)
  {
    maxLinks = value;
  }
  
  /**
   *Indicates if candidates will be trickled. When set, the server order is shuffled for each new link.
   */
  public void setTrickle(boolean value)
  {
    trickle = value;
  }
  
  /**
   *The signal provider.
   */
  public void setSignalProvider(BaseTransaction value)
  {
    // The old provider is detached before the field changes. Its handlers then stop calling into
    // this conference.
    detachSignalProvider();
    signalProvider = value;
    attachSignalProvider();
  }
  
  /**
   *The link timeout, in milliseconds. A negative value disables the timeout. Defaults to 30s.
   */
  public void setTimeout(int value)
  {
    timeout = value;
  }
  
  void onLinkTimeout(Object state)
  {
    MediaTrack link = (MediaTrack)state;
    String message = "Link timed out before a connection could be made.";
    boolean hasServerUrls = getServerUrls() != null && ByteArrays.length(getServerUrls()) > 0;
    // Each missing stage appends its own sentence to the message. A link with no SDP and no server
    // reply ends up with both details after the base text.
    if (!link.isRemoteSet())
    {
      String detail = "No SDP messages were received from the signalling server (the peer could not be reached).";
      Log.notice(detail);
      message = Messages.format("{0} {1}", message, detail);
    }
    if (!link.hasPublicCandidate())
    {
      if (hasServerUrls)
      {
        String detail = "No responses were received from the STUN/TURN server (the server could not be reached).";
        Log.notice(detail);
        message = Messages.format("{0} {1}", message, detail);
      }
      else
      {
        String detail = "A STUN/TURN server was not provided - make sure this device has a publicly-accessible IP address.";
        Log.notice(detail);
        message = Messages.format("{0} {1}", message, detail);
      }
    }
    if (link.getLocalDescription() == null)
    {
      Log.error("A local offer/answer was not created!");
    }
    if (link.getRemoteDescription() == null)
    {
      Log.error("A remote offer/answer was not received!");
    }
    // The private-address check runs only when every candidate type is Private. It then tells
    // apart private-type candidates on private ranges from those with public-looking addresses.
    if (ByteArrays.length(link.getLocalCandidates()) == 0)
    {
      Log.error("No local candidates were created!");
    }
    else if (allPrivateTypes(link.getLocalCandidateTypes()))
    {
      if (allPrivateCandidates(link.getLocalCandidates()))
      {
        Log.error("All local candidates were in the private IP range.");
      }
      else
      {
        Log.notice("All local candidates were private.");
      }
    }
    if (ByteArrays.length(link.getRemoteCandidates()) == 0)
    {
      Log.error("No remote candidates were received!");
    }
    else if (allPrivateTypes(link.getRemoteCandidateTypes()))
    {
      if (allPrivateCandidates(link.getRemoteCandidates()))
      {
        Log.error("All remote candidates were in the private IP range.");
      }
      else
      {
        Log.notice("All remote candidates were private.");
      }
    }
    // force is true here because this runs from the timeout itself. Its lock cannot be cancelled
    // any more, so the unlink must go ahead regardless.
    unlinkInternal(link.getLinkId(), new Exception(message), null, true, false, false, false, false, false);
  }
  
  private void createLink(String linkId, Object peerValue, CallbackGroup callbackGroup, Object state)
  {
    MediaTrack link = null;
    // A non-positive maxLinks means unbounded. The count is read from links without taking
    // linksLock. link() and handleOffer() call this while already holding linksLock.
    if (getMaxLinks() <= 0 || MapUtil.size(links) < getMaxLinks())
    {
      link = new MediaTrack();
      if (linkId != null)
      {
        // Values are handed over through link values because the link is not in the links map
        // until onLinkAttached runs and copies them onto the link.
        link.putValue(peerIdKey, linkId);
      }
      if (peerValue != null)
      {
        link.putValue(peerStateKey, peerValue);
      }
      // The callback group is always stored here. onLinkAttached reads it and removes it, and then
      // dispatches it once the link is configured.
      link.putValue(callbackKey, callbackGroup);
      if (state != null)
      {
        link.putValue(stateKey, state);
      }
      String[] serverUrls = null;
      String[] serverUsernames = null;
      String[] serverPasswords = null;
      String[] serverCredentials = null;
      if (getServerUrls() != null)
      {
        serverUrls = new String[ByteArrays.length(getServerUrls())];
        serverUsernames = new String[ByteArrays.length(getServerUrls())];
        serverPasswords = new String[ByteArrays.length(getServerUrls())];
        serverCredentials = new String[ByteArrays.length(getServerUrls())];
        for (int i = 0; i < ByteArrays.length(serverUrls); i++)
        {
          serverUrls[i] = getServerUrls()[i];
          // Missing or shorter username, password and credential arrays are padded with empty
          // strings, so all four arrays always match serverUrls in length. For example, three URLs
          // with one username give usernames {u0, "", ""}.
          serverUsernames[i] = getServerUsernames() != null && i < ByteArrays.length(getServerUsernames()) ? getServerUsernames()[i] : "";
          serverPasswords[i] = getServerPasswords() != null && i < ByteArrays.length(getServerPasswords()) ? getServerPasswords()[i] : "";
          serverCredentials[i] = getServerCredentials() != null && i < ByteArrays.length(getServerCredentials()) ? getServerCredentials()[i] : "";
        }
		// The shuffle runs only when trickling is on and there are at least two servers. Otherwise
		// the configured server order is kept.
		if (isTrickle() && ByteArrays.length(serverUrls) > 1 )	
          {
                // Shuffle the servers, keeping each server's username, password and credential with it.
                for (int i = ByteArrays.length(serverUrls) - 1; i > 0; i--)
            {
              // Fisher-Yates shuffle: j is drawn from 0..i inclusive so every ordering is equally
              // likely. With three servers, i=2 picks j in 0..2, then i=1 picks j in 0..1. All
              // four arrays are swapped at the same indices so a server keeps its own username,
              // password and credential.
              int j = SharedRandom.nextIntBelow(i + 1);
              String temptUrl = serverUrls[i];
              serverUrls[i] = serverUrls[j];
              serverUrls[j] = temptUrl;
              String templUsername = serverUsernames[i];
              serverUsernames[i] = serverUsernames[j];
              serverUsernames[j] = templUsername;
              String temppletPassword = serverPasswords[i];
              serverPasswords[i] = serverPasswords[j];
              serverPasswords[j] = temppletPassword;
                  String templCredential = serverCredentials[i];
                  serverCredentials[i] = serverCredentials[j];
                  serverCredentials[j] = templCredential;
            }
          }
      }
       link.initialize(serverUrls, serverUsernames, serverPasswords, serverCredentials, getOptions(), new ConnectionStateCallback(this,this));
    }
    // When the link limit is reached, no link is built and the callback group is still dispatched,
    // with a null link. onLinkReady ignores a null link.
    if (link == null)
    {
      callbackGroup.dispatch(link, state);
    }
  }
  
  private boolean removeLinkLock(String id)
  {
    synchronized (linkLocksLock)
    {
      return MapUtil.remove(linkLocks, id);
    }
  }

  private LinkLock createLinkLock(MediaTrack link)
  {
    LinkLock linkLock = new LinkLock(new SessionTickCallback(this, this), link);
    synchronized (linkLocksLock)
    {
      // Cancel and remove any existing lock first; only the latest lock is kept.
      if (linkLocks.containsKey(link.getLinkId()))
      {
        LinkLock existingLock = (LinkLock)MapUtil.asMap(linkLocks).get(link.getLinkId());
        existingLock.cancel();
        MapUtil.remove(linkLocks, link.getLinkId());
      }
      MapUtil.asMap(linkLocks).put(link.getLinkId(), linkLock);
    }
    return linkLock;
  }
  

  // Reached by the forwarders that the conference hands out as its callbacks.
  static void onOfferAnswerEvent(Conference conference, ErrorMessage response)
  {
    conference.onOfferAnswerEvent(response);
  }

  static void onLinkEvent(Conference conference, OfferAnswerResponse response)
  {
    conference.onLinkEvent(response);
  }

  static void onLinkEventPair(Conference conference, PeerEndpoint message)
  {
    conference.onRemoteCandidate(message);
  }

  static void onLinkPacketEvent(Conference conference, ErrorResponse message)
  {
    conference.onRemoteOfferAnswer(message);
  }
}
