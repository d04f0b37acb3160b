/*
 * Native-extension context that owns one MediaTrack and bridges it to ActionScript. The
 * constructor registers the context with ExtensionLogger, creates the track and attaches seven
 * listeners, each turning a track event into an asynchronous status event. getFunctions gives
 * ActionScript its callable functions, all bound to this context. Received RTCP and RTP data
 * arrive through listeners and wait in two locked queues until removed with takeCandidate and
 * takePacket. dispose undoes the logger registration made in the constructor.
 */
package net.oblerex;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class LinkContext extends FREContext
{
  /**
   * Package-private so the function and task classes can reach the track as link.link.
   */
  MediaTrack link;
  
  /**
   * Filled by RtcpListener through queueCandidate and guarded by candidateLock.
   */
  private Queue<RtpBase> candidateQueue = new LinkedList<RtpBase>();
  /**
   * Filled by RtpListener through queuePacket and guarded by packetLock.
   */
  private Queue<SctpBase> packetQueue = new LinkedList<SctpBase>();
  
  public LinkContext()
  {
    ExtensionLogger.addContext(this);
    this.link = new MediaTrack();
    // The same object goes to each listener twice: once as the LinkContext that owns the queues
    // and once as the FREContext that dispatches events.
    LinkContext self = this;
    this.link.addOnCandidate(new CandidateListener(this, self));
    this.link.addOnDown(new DownListener(this, self));
    this.link.addOnInit(new InitListener(this, self));
    this.link.addOnOfferAnswer(new OfferAnswerListener(this, self));
    this.link.addOnReceiveRtcp(new RtcpListener(this, self));
    this.link.addOnReceiveRtp(new RtpListener(this, self));
    this.link.addOnUp(new UpListener(this, self));
  }
  
  public void dispose() { ExtensionLogger.removeContext(this); }
  
  /**
   * Builds a fresh map on each call, keyed by the names ActionScript passes to
   * ExtensionContext.call; every function object holds a reference to this context.
   */
  public Map getFunctions()
  {
    Map<String,FREFunction> list = new HashMap<String,FREFunction>();
    
    list.put("getSuppressPrivateCandidates", new GetSuppressPrivateCandidatesFunction(this));
    list.put("setSuppressPrivateCandidates", new SetSuppressPrivateCandidatesFunction(this));
    list.put("getSuppressPublicCandidates", new GetSuppressPublicCandidatesFunction(this));
    list.put("setSuppressPublicCandidates", new SetSuppressPublicCandidatesFunction(this));
    list.put("getSuppressRelayCandidates", new GetSuppressRelayCandidatesFunction(this));
    list.put("setSuppressRelayCandidates", new SetSuppressRelayCandidatesFunction(this));
    list.put("getRtpPortMin", new GetRtpPortMinFunction(this));
    list.put("setRtpPortMin", new SetRtpPortMinFunction(this));
    list.put("getRtpPortMax", new GetRtpPortMaxFunction(this));
    list.put("setRtpPortMax", new SetRtpPortMaxFunction(this));
    list.put("getRelayUsername", new GetRelayUsernameFunction(this));
    list.put("setRelayUsername", new SetRelayUsernameFunction(this));
    list.put("getRelayRealm", new GetRelayRealmFunction(this));
    list.put("setRelayRealm", new SetRelayRealmFunction(this));
    list.put("getRelayPassword", new GetRelayPasswordFunction(this));
    list.put("setRelayPassword", new SetRelayPasswordFunction(this));
    list.put("getCandidateMode", new GetCandidateModeFunction(this));
    list.put("setCandidateMode", new SetCandidateModeFunction(this));
    list.put("getEarlyCandidatesTimeout", new GetEarlyCandidatesTimeoutFunction(this));
    list.put("setEarlyCandidatesTimeout", new SetEarlyCandidatesTimeoutFunction(this));
    list.put("getServerAddresses", new GetServerAddressesFunction(this));
    list.put("setServerAddresses", new SetServerAddressesFunction(this));
    list.put("getStreams", new GetStreamsFunction(this));
    list.put("setStreams", new SetStreamsFunction(this));
    list.put("receiveRTCP", new ReceiveRtcpFunction(this));
    list.put("receiveRTP", new ReceiveRtpFunction(this));
    list.put("initializeInternal", new InitializeLinkFunction(this));
    list.put("createInternal", new CreateLinkFunction(this));
    list.put("acceptInternal", new AcceptFunction(this));
    list.put("addRemoteCandidateInternal", new AddRemoteCandidateFunction(this));
    list.put("closeInternal", new CloseLinkFunction(this));
    list.put("sendRTPInternal", new SendRtpFunction(this));
    list.put("sendRTCPInternal", new SendRtcpFunction(this));
    
    return list;
  }
  
  /**
   * The two queues have separate locks, so RTCP and RTP traffic never wait on each other; the
   * locks are needed because LinkedList is not thread-safe on its own.
   */
  private Object candidateLock = new Object();
  
  private void enqueueCandidate(RtpBase item)
  {
    synchronized (candidateLock) { candidateQueue.add(item); }
  }
  
  private Object packetLock = new Object();
  
  private void enqueuePacket(SctpBase item)
  {
    synchronized (packetLock) { packetQueue.add(item); }
  }
  
  /**
   * Removes the oldest entry. Queue.remove throws NoSuchElementException on an empty queue, so
   * each take has to match an item already queued by a receive event.
   */
  final RtpBase takeCandidate()
  {
    synchronized (candidateLock) { return (RtpBase)candidateQueue.remove(); }
  }
  
  /**
   * The same empty-queue rule as takeCandidate applies to the packet queue.
   */
  final SctpBase takePacket()
  {
    synchronized (packetLock) { return (SctpBase)packetQueue.remove(); }
  }
  
  // Entry points for the receive listeners, which live in their own classes.
  static void queueCandidate(LinkContext context, RtpBase item) { context.enqueueCandidate(item); }
  
  static void queuePacket(LinkContext context, SctpBase item) { context.enqueuePacket(item); }
}
