/*
 * Coordinates one ICE session. It turns configured or negotiated media streams into a local
 * session description, takes the peer's description and trickled candidates, runs connectivity
 * checks through a CandidateChecker, and routes received RTP, RTCP and stream data to listeners.
 * create() and accept() may come in either order, and whichever runs second leads to applyAnswer,
 * which moves state from Inactive to Running, pushes remote credentials onto the streams and
 * starts the checker. onChecksFinished, onNominationFinished and nominating check requests call
 * checkIceCompletion, which moves state to Completing, replays packets buffered during checks and
 * starts a Timer for the last step. stateLock guards state and the pending packet lists, while
 * answerLock, bufferLock, pendingLock and countLock each guard one queue or counter.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.Asn1Cast;
import codec.binary.AttributeMap;
import codec.binary.ByteArrays;
import codec.binary.Callback;
import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import codec.binary.CollectionUtils;
import codec.binary.CompositeOps;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.SharedRandom;
import codec.binary.Timer;
import java.util.ArrayList;

class IceAgent extends AttributeMap {
	/**
	 * Pushed to streams as setEncrypted by applyStreamConfig, as are the other configuration
	 * fields whose setters call updateStreams.
	 */
	private boolean aggressiveNomination;
	private String localUsername;
	private String localPassword;
	private String remoteUsername;
	private boolean trickle;
	/**
	 * Also passed to the CandidateChecker, and used as the priority of pairs created in
	 * handleStunRequest.
	 */
	private int checkPeriod;
	/**
	 * Negotiated streams in media-index order. The list is empty until create() fills it;
	 * addRemoteCandidate, handleStunRequest, the send methods and the fire methods index into it
	 * by position.
	 */
	private ArrayList<IceMediaStream> streams;
	private ControlRole role;
	private boolean rtcpMux;
	private boolean bundle;
	private boolean iceLite;
	/**
	 * Holds a random 64-bit value chosen in the constructor, pushed to streams as their RTP
	 * timeout.
	 */
	private long connectTimeout;
	private VirtualAdapter[] servers;
	/**
	 * Set once by accept(); create() tests it to decide whether it builds an offer or an answer.
	 */
	private OfferAnswerRequest acceptRequest;
	private SessionDescription remoteDescription;
	/**
	 * Local candidates found before applyAnswer set answerApplied; applyAnswer sends and clears
	 * them under answerLock.
	 */
	private ArrayList<DescriptionHolder> queuedCandidates;
	private CandidateChecker connectivityChecker;
	/**
	 * Set once by create(); accept() tests it to tell an answer to our offer from a fresh remote
	 * offer.
	 */
	private CallbackHolder createRequest;
	/**
	 * Streams passed to the constructor. They are sent as the offer when create() runs first, or
	 * serve as templates that reconcileStreams matches against a remote offer.
	 */
	private IceMediaStream[] localStreams;
	/**
	 * Request of the disconnect in progress; while non-null a second disconnect is refused, until
	 * onDisconnected or the failure path clears it.
	 */
	private NamedCallback disconnectRequest;
	private Object countLock;
	/**
	 * Streams whose stop callback has not arrived yet, counted down under countLock.
	 */
	private int pendingDisconnects;
	/**
	 * DTLS certificate shared by every stream that requires DTLS; generated on first need when
	 * none was given.
	 */
	private CryptoContext dtlsCertificate;
	private CipherSuite[] dtlsCertificates;
	private DtlsSettings relayConfig;
	private DtlsSettings dtlsConfig;
	private DtlsSettings mdnsConfig;
	/**
	 * With deferCandidates, local candidates collected under pendingLock for writing into the
	 * description instead of being sent to listeners.
	 */
	private ArrayList<Request> pendingLocalCandidates;
	private Object pendingLock;
	private boolean deferCandidates;
	/**
	 * Value handed to Timer.start when gathering begins, so it bounds how long create() gathers
	 * before the description is finished.
	 */
	private int gatherTimeout;
	private Timer timeoutTimer = null;
	/**
	 * Receives the collected candidates and the local description in onPendingCandidatesReady.
	 */
	private CallbackGroup answerHandler;
	private Callback2 onLocalCandidate;
	private Callback2 onError;
	private Callback2 onStart;
	private Callback2 onCandidatesDiscovered;
	private Callback2 onDataReceived;
	private Callback2 onRtpReceived;
	private Callback2 onRtcpReceived;
	private Callback2 onIceCompleted;
	/**
	 * Remote candidate labels submitted before completion; checkIceCompletion passes each to
	 * failRemoteCandidate.
	 */
	private ArrayList<LabelHolder> pendingRemoteCandidates;
	/**
	 * Turns true once in applyAnswer; addCandidate reads it without a lock as a fast path and
	 * rechecks under answerLock.
	 */
	private boolean answerApplied;
	private Object answerLock;
	/**
	 * Received stream data held until state reaches Completing; checkIceCompletion replays and
	 * clears it under stateLock, as it does for the RTP and RTCP lists below.
	 */
	private ArrayList<JobSpec> pendingStreamMessages;
	private ArrayList<PendingRtpPacket> pendingRtpMessages;
	private ArrayList<TaskStep> pendingRtcpMessages;
	/**
	 * Set by processRemoteDescription after draining bufferedCandidates; until then the public
	 * addRemoteCandidate buffers.
	 */
	private boolean remoteDescriptionApplied;
	private ArrayList<IceCandidate> bufferedCandidates;
	private Object bufferLock;
	private InetEndpoint[] localAddresses;
	/**
	 * Inactive after construction and after disconnect, Running after applyAnswer, then Completing
	 * and Completed, or Failed; read and written under stateLock.
	 */
	private RunState state;
	private Object stateLock;
	/**
	 * Passed with serverRealms and serverUrls to gatherHostCandidates; only the constructor
	 * assigns these three, and it never leaves them null.
	 */
	private String[] serverPasswords;
	private String[] serverRealms;
	private String[] serverUrls;
	
	/**
	 * Stores the remote description once. When create() already ran, the description answers the
	 * local offer: applyAnswerStreams narrows the local streams to what was accepted,
	 * processRemoteDescription adds its candidates, and applyAnswer starts checks after the
	 * request's callbacks. Otherwise it is an offer and only onStart listeners hear of it, and
	 * create() will answer it later. On success the request gets its stream callback and then its
	 * success callback.
	 */
	public void accept(OfferAnswerRequest request) {
		try {
			synchronized (stateLock) {
				if (acceptRequest != null) {
					throw new Exception("Accept has already been invoked.");
				}
				
				// Parsing happens before acceptRequest is assigned, so a parse failure leaves
				// acceptRequest null and accept may be called again.
				remoteDescription = SessionDescription.parse(request.getOfferAnswer().getSdp());
				acceptRequest = request;
			}
			
			try {
				if (createRequest != null) {
					// Rebuilds stream objects from the answer, one per media section, so they line
					// up by position with the offered streams.
					IceMediaStream[] parsedStreams = IceMediaStream.fromSessionDescriptions(remoteDescription.getMediaList(), remoteDescription, getLocalAddresses());
					applyAnswerStreams(parsedStreams);
					processRemoteDescription(remoteDescription);
				}
				else {
					notifyConnected();
				}
			}
			catch (Exception ex) {
				// A failed answer runs the failure callback and then the success callback, and
				// skips notifyStreamsReady and applyAnswer.
				notifyFailure(ex);
				notifySuccess();
				return;
			}
			
			notifyStreamsReady();
			notifySuccess();
			
			if (createRequest != null) {
				// Runs after the callbacks, so listeners see the answered streams before checks
				// begin.
				applyAnswer();
			}
		}
		catch (Throwable thrown) {
			// Checked exceptions, such as the "already been invoked" one, leave this method
			// undeclared through sneakyThrow.
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Listeners are combined by CompositeOps.merge into one composite held in the field. The
	 * argument is returned so the caller can pass it to the matching remove method. The add
	 * methods below work the same way, each on its own event field.
	 */
	public Callback2 addLocalCandidateListener(Callback2 listener) {
		onLocalCandidate = (Callback2)CompositeOps.merge(onLocalCandidate, listener);
		return listener;
	}
	
	public Callback2 addErrorListener(Callback2 listener) {
		onError = (Callback2)CompositeOps.merge(onError, listener);
		return listener;
	}
	
	public Callback2 addStartListener(Callback2 listener) {
		onStart = (Callback2)CompositeOps.merge(onStart, listener);
		return listener;
	}
	
	public Callback2 addCandidatesDiscoveredListener(Callback2 listener) {
		onCandidatesDiscovered = (Callback2)CompositeOps.merge(onCandidatesDiscovered, listener);
		return listener;
	}
	
	public Callback2 addDataReceivedListener(Callback2 listener) {
		onDataReceived = (Callback2)CompositeOps.merge(onDataReceived, listener);
		return listener;
	}
	
	public Callback2 addRtpReceivedListener(Callback2 listener) {
		onRtpReceived = (Callback2)CompositeOps.merge(onRtpReceived, listener);
		return listener;
	}
	
	public Callback2 addRtcpReceivedListener(Callback2 listener) {
		onRtcpReceived = (Callback2)CompositeOps.merge(onRtcpReceived, listener);
		return listener;
	}
	
	public Callback2 addIceCompletedListener(Callback2 listener) {
		onIceCompleted = (Callback2)CompositeOps.merge(onIceCompleted, listener);
		return listener;
	}
	
	/**
	 * Accepts a trickled remote candidate. getProperties() must carry a value, used as the media
	 * index, or the candidate is dropped with a warning. Returns true only when the private
	 * overload added the candidate to a component; buffered or rejected candidates give false.
	 */
	public boolean addRemoteCandidate(IceCandidate candidate) {
		if (!candidate.getProperties().hasValue()) {
			Log.warn("Candidate received without media index.");
			return false;
		}

		// Candidates arriving before the remote description are buffered.
		if (!remoteDescriptionApplied) {
			synchronized (bufferLock) {
				// Rechecked under bufferLock because processRemoteDescription drains the buffer
				// and sets the flag under the same lock, so a candidate is either drained there or
				// added directly here, and none is lost between the two.
				if (!remoteDescriptionApplied) {
					bufferedCandidates.add(candidate);
					return false;
				}
			}
		}
		
		// getAttribute() holds the candidate line; it is parsed and cast to CandidateAttribute, so
		// a line that parses to another attribute type fails the cast.
		return addRemoteCandidate(candidate.getProperties().getValue(), (CandidateAttribute)SdpAttribute.parse(candidate.getAttribute()));
	}
	
	/**
	 * Decides whether ICE, DTLS and SCTP have settled on every stream. The three unlocked loops
	 * return early while work is pending: a Running check list without a connected pair, a ready
	 * stream with a component in state Running, or an SCTP stream with SCTP status Running. After
	 * that the same three layers are tested for failure under stateLock, in the same order, and
	 * the first failed layer sets Failed and reports its message through notifyDisconnected. If
	 * none failed, the agent concludes ICE processing.
	 */
	void checkIceCompletion() {
		for (IceMediaStream stream : streams) {
			for (MediaTransport component : stream.getStreams()) {
				if (Asn1Cast.equalsNullSafe(component.getIceAgent().getOwner(), JobState.Running) && !component.hasConnectedPair()) {
					return;
				}
			}
		}
		
		for (IceMediaStream stream : streams) {
			if (!stream.isReady()) continue;
			
			for (MediaTransport component : stream.getStreams()) {
				if (Asn1Cast.equalsNullSafe(component.getState(), RunState2.Running)) {
					return;
				}
			}
		}
		
		for (IceMediaStream stream : streams) {
			if (!Asn1Cast.equalsNullSafe(stream.getMediaType(), ChannelOptions.Sctp)) continue;
			
			for (MediaTransport component : stream.getStreams()) {
				if (Asn1Cast.equalsNullSafe(component.getSctpStatus(), RunState2.Running)) {
					return;
				}
			}
		}
		
		synchronized (stateLock) {
			for (IceMediaStream stream : streams) {
				for (MediaTransport component : stream.getStreams()) {
					if (Asn1Cast.equalsNullSafe(component.getIceAgent().getOwner(), JobState.Failed)) {
						state = RunState.Failed;
					}
				}
			}
			
			if (Asn1Cast.equalsNullSafe(state, RunState.Failed)) {
				notifyDisconnected("One or more media streams failed to initialize.", false, false);
				return;
			}
			
			for (IceMediaStream stream : streams) {
				if (!stream.isReady()) continue;
				
				for (MediaTransport component : stream.getStreams()) {
					if (Asn1Cast.equalsNullSafe(component.getState(), RunState2.Failed)) {
						state = RunState.Failed;
					}
				}
			}
			
			if (Asn1Cast.equalsNullSafe(state, RunState.Failed)) {
				notifyDisconnected("One or more media streams failed to complete DTLS handshake.", false, false);
				return;
			}
			
			for (IceMediaStream stream : streams) {
				if (!Asn1Cast.equalsNullSafe(stream.getMediaType(), ChannelOptions.Sctp)) continue;
				
				for (MediaTransport component : stream.getStreams()) {
					if (Asn1Cast.equalsNullSafe(component.getSctpStatus(), RunState2.Failed)) {
						state = RunState.Failed;
					}
				}
			}

			if (Asn1Cast.equalsNullSafe(state, RunState.Failed)) {
				notifyDisconnected("One or more media streams failed to complete SCTP initialization.", false, false);
				return;
			}
			
			// Several callers reach this method, so Completing or Completed means conclusion
			// already ran and must not repeat.
			if (Asn1Cast.equalsNullSafe(state, RunState.Completing) || Asn1Cast.equalsNullSafe(state, RunState.Completed)) {
				return;
			}
			
			Log.debug("Concluding ICE processing...");
			
			try {
				// Set before the replay. Because stateLock is held throughout, the queue methods
				// block until the replay ends and then see Completing and dispatch directly, so
				// buffered packets stay ahead of newer ones.
				state = RunState.Completing;

				// Completion listeners are told before any buffered packet is delivered.
				notifyCompleted();
				
				for (PendingRtpPacket pendingPacket : pendingRtpMessages) {
					dispatchRtpPacket(pendingPacket.getPacket(), pendingPacket.getSource(), pendingPacket.getHost(), pendingPacket.getDest(), pendingPacket.getTarget());
				}
				
				pendingRtpMessages.clear();
				
				for (JobSpec pendingPacket : pendingStreamMessages) {
					dispatchStreamData(pendingPacket.getNodes(), pendingPacket.getRequest(), pendingPacket.getOptions(), pendingPacket.getEngine());
				}
				
				pendingStreamMessages.clear();
				
				for (TaskStep pendingPacket : pendingRtcpMessages) {
					dispatchRtcpPacket(pendingPacket.getHandle(), pendingPacket.getIndex(), pendingPacket.getEngine());
				}
				
				pendingRtcpMessages.clear();
				
				for (LabelHolder pendingCandidate : pendingRemoteCandidates) {
					// Each label queued before completion ends in failRemoteCandidate, which
					// disconnects with invalidCandidate set.
					failRemoteCandidate(pendingCandidate.getLabel());
				}
				
				pendingRemoteCandidates.clear();
				
				Log.debug("Setting timeout for final processing...");
				// The Timer gets this agent for both handler arguments and null as its state; 500
				// is the value passed to start for the last step.
				Timer timer = new Timer(new InvokeHandlerTwo(this, this), null);
				timer.start(500);
			}
			catch (Exception ex) {
				Log.error("Could not conclude ICE processing.", ex);
			}
		}
	}
	
	/**
	 * Builds the local description once. If accept() already ran, reconcileStreams turns the
	 * remote offer and localStreams into answer streams and the offer's candidates are added;
	 * otherwise localStreams become the offer and onStart listeners are told. Each stream adds one
	 * media section, in list order. With deferCandidates the description waits for candidates
	 * through startGathering; otherwise completeSession reports it at once and, for an answer,
	 * starts checks.
	 */
	public void create(CallbackHolder request) {
		try {
			synchronized (stateLock) {
				if (this.createRequest != null) {
					throw new Exception("Create has already been invoked.");
				}
				
				this.createRequest = request;
			}

			SessionDescription localDescription;
			
			try {
				if (acceptRequest != null) {
					IceMediaStream[] parsedStreams = IceMediaStream.fromSessionDescriptions(this.remoteDescription.getMediaList(), this.remoteDescription, getLocalAddresses());
					CollectionUtils.addAll(streams, reconcileStreams(parsedStreams));
					processRemoteDescription(this.remoteDescription);
				}
				else {
					notifyConnected();
					CollectionUtils.addAll(streams, localStreams);
				}
				
				// The origin is a fixed loopback address; reachable addresses reach the
				// description through candidate attributes in applyCandidates.
				localDescription = new SessionDescription(new Origin("127.0.0.1"), "IceLink");
				
				for (IceMediaStream stream : streams) {
					MediaDescription2 mediaDescription = stream.toSessionDescription();
					localDescription.addMedia(mediaDescription);
				}
			}
			catch (Exception ex) {
				// A failed build runs the failure callback and then the success callback, and no
				// description is reported.
				notifyCreateFailed(ex);
				notifyCreated();
				return;
			}
			
			if (deferCandidates) {
				// completeSession is not called here; the description is finished later from the
				// collected candidates.
				startGathering(new ArrayResultHandler(this, this), localDescription);
			}
			else {
				completeSession(localDescription);
			}
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Runs one disconnect at a time. It marks the agent Inactive, stops the checker and asks each
	 * stream to stop, then tells error listeners with the given flags without waiting for the
	 * stops. force and relayFailure only travel to listeners, while invalidCandidate is passed to
	 * each stream's stop. Each stop callback counts down in onDisconnected, which reports success
	 * to the request.
	 */
	public void disconnect(NamedCallback request, boolean force, boolean relayFailure, boolean invalidCandidate) {
		try {
			synchronized (stateLock) {
				if (this.disconnectRequest != null) {
					// Thrown while another request is stored; the catch below leaves that other
					// request in place, since it is not this one.
					throw new Exception("Disconnect operation is currently running.");
				}
				
				this.disconnectRequest = request;
				
				if (Asn1Cast.equalsNullSafe(state, RunState.Inactive)) {
					// disconnectRequest already holds this request here, so the catch clears it
					// again; a disconnect on an idle agent reports the exception through the
					// request's callback.
					throw new Exception("Agent is inactive.");
				}
				
				Log.debug("Disconnect requested. {0}", new String[] { request.getName() != null ? request.getName() : "" });
				state = RunState.Inactive;
			}
			
			connectivityChecker.stop();
			
			// Set before any stop is issued, so the count starts at the number of streams that
			// will call back.
			pendingDisconnects = CollectionUtils.size(streams);
			
			for (IceMediaStream stream : streams) {
				stream.stop(request.getName(), invalidCandidate, new Callback(new InvokeHandlerOne(this, this), request.getName()));
			}

			notifyDisconnected(request.getName(), force, relayFailure);
		}
		catch (Exception ex) {
			// Even a refused disconnect notifies error listeners first, then reports the exception
			// to the request's callback.
			notifyDisconnected(request.getName(), force, relayFailure);
			notifyDisconnectFailed(request, ex);
			synchronized (stateLock) {
				if (this.disconnectRequest == request) {
					this.disconnectRequest = null;
				}
			}
		}
	}
	
	public void disconnect(NamedCallback request) {
		// Disconnect with force, relay failure and invalid candidate flags all false.
		disconnect(request, false, false, false);
	}
	
	/**
	 * Counts one finished stream stop. The call that brings the count to 0 reports success (a null
	 * error) to the request's callback and clears disconnectRequest so a new disconnect can run.
	 * Example: 3 streams set the count to 3; the first two callbacks leave 2 and 1 and return, the
	 * third reaches 0.
	 */
	private void onDisconnected(Object sender) {
		synchronized (countLock) {
			pendingDisconnects--;
			if (pendingDisconnects > 0) return;
		}

		notifyDisconnectFailed(disconnectRequest, null);
		disconnectRequest = null;
	}
	
	/**
	 * Starts connectivity checks once both descriptions are known. Only an Inactive agent
	 * proceeds, so a second call while Running or after completion returns at once. The remote
	 * description's cname, ufrag and password attributes are copied onto every stream, remote
	 * media sections are rebuilt by index and paired with streams by position, each component's
	 * check list is marked Running, the checker starts, and candidates queued meanwhile are
	 * released. On error, listeners hear through notifyDisconnected while state stays Running.
	 */
	private void applyAnswer() {
		synchronized (stateLock) {
			if (!Asn1Cast.equalsNullSafe(state, RunState.Inactive)) return;
			state = RunState.Running;
		}

		// With deferCandidates, gathering already began in startGathering during create().
		if (!deferCandidates) { discoverCandidates(); }
		
		try {
			for (SdpAttribute sdpAtt : remoteDescription.getMediaAttributes()) {
				if (sdpAtt instanceof NamedAttribute) {
					NamedAttribute attribute = (NamedAttribute)sdpAtt;

					if (Asn1Cast.equalsNullSafe(attribute.getName(), "cname")) {
						String connectionId = attribute.getValue();
						
						for (IceMediaStream stream : streams) {
							stream.setCanonicalName(connectionId);
						}
					}
				}
				else if (sdpAtt instanceof UfragAttribute) {
					String userFragment = ((UfragAttribute)sdpAtt).getValue();
					
					for (IceMediaStream stream : streams) {
						stream.setIceUfrag(userFragment);
					}
				}
				else if (sdpAtt instanceof PasswordAttribute) {
					String password = ((PasswordAttribute)sdpAtt).getValue();
					
					for (IceMediaStream stream : streams) {
						stream.setIcePassword(password);
					}
				}
			}
			
			ArrayList parsedStreams = new ArrayList<>();
			
			int idx = 0;

			for (MediaDescription2 mediaDesc : remoteDescription.getMediaList()) {
				// idx gives each parsed stream its media index, 0 for the first section.
				parsedStreams.add(IceMediaStream.fromSessionDescription(mediaDesc, remoteDescription, getLocalAddresses(), idx++));
			}

			// Pairing by position below needs equal counts; a mismatch aborts through the catch
			// before the checker starts.
			if (CollectionUtils.size(streams) != CollectionUtils.size(parsedStreams)) {
				throw new Exception("Remote answer had an incompatible number of stream descriptions.");
			}
			
			for (int i = 0; i < CollectionUtils.size(streams); i++) {
				IceMediaStream localStream = (IceMediaStream)CollectionUtils.asList(streams).get(i);
				IceMediaStream remoteStream = (IceMediaStream)CollectionUtils.asList(parsedStreams).get(i);
				localStream.setRemoteDescription(remoteStream);
			}
			
			for (IceMediaStream stream : streams) {
				for (MediaTransport component : stream.getStreams()) {
					component.getIceAgent().setOwner(JobState.Running);
				}
			}
			
			// Started only after every check list is Running, since findValidPair skips lists in
			// other states.
			connectivityChecker.start();
			
			synchronized (answerLock) {
				// Set under answerLock together with the flush, so addCandidate either queues
				// before this point and is sent here, or sends directly afterwards.
				answerApplied = true;
				
				for (DescriptionHolder candidate : queuedCandidates) {
					sendLocalCandidate(candidate.getCandidate());
				}
				
				queuedCandidates.clear();
			}
		}
		catch (Exception ex) {
			notifyDisconnected(Messages.concat("ICE processing failed. ", ex.getMessage()), false, false);
		}
	}
	
	/**
	 * Last step after conclusion: marks Completed, stops the checker and pins each component to
	 * its active pair, which must exist here. Relayed candidates other than the active pair's
	 * local candidate are deallocated with a null callback.
	 */
	private void stopChecks(Object sender) {
		synchronized (stateLock) {
			Log.debug("Stopping threads...");
			state = RunState.Completed;
			connectivityChecker.stop();
			
			Log.debug("Locking active candidate pairs...");
			for (IceMediaStream stream : streams) {
				for (MediaTransport component : stream.getStreams()) {
					component.getIceAgent().setOwner(JobState.Completed);
					component.lockActiveCandidate();
					component.getActivePair().refresh();
				}
			}

			// Relayed candidates not in use by the active pair are released.
			for (IceMediaStream stream : streams) {
				for (MediaTransport component : stream.getStreams()) {
					for (RelayedCandidate candidate : component.getMediaStreams()) {
						if (!Asn1Cast.equalsNullSafe(candidate, component.getActivePair().getLocal())) {
							candidate.deallocate((Callback)null);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reports the finished local description through the request callback returned by getOnError,
	 * then the success callback. When accept() already ran, the description was an answer, so
	 * applyAnswer starts checks.
	 */
	private void completeSession(SessionDescription localDescription) {
		ErrorKind description = new ErrorKind();
		description.setSdp(localDescription.toString());
		notifyLocalDescription(description);
		notifyCreated();
		
		if (acceptRequest != null) {
			applyAnswer();
		}
	}
	
	/**
	 * Without virtual adapters (servers), uses interface addresses in the family of the first
	 * configured server address, or IPv4 when there is none. It warns when an interface subnet
	 * contains a configured server address without being that address. With virtual adapters, it
	 * makes one entry per adapter address. Failures are logged,
	 * not thrown.
	 */
	private void discoverCandidates() {
		try {
			CandidateSource[] localAddresses;
			
			if (getServers() == null) {
				// The address family follows the host of the first configured local address; an
				// empty array falls back to IPv4.
				localAddresses = IpAddressParser.getInterfaces(ByteArrays.length(getLocalAddresses()) == 0 ? AddressFamily.IPv4 : IpAddressParser.getAddressFamily(getLocalAddresses()[0].getHost()));
				
				for (CandidateSource interfaceAddress : localAddresses) {
					for (InetEndpoint qualifiedAddress : getLocalAddresses()) {
						// Warns only when the interface's subnet contains the configured host but
						// the interface is not that host.
						if (interfaceAddress.containsAddress(qualifiedAddress.getHost()) && !Asn1Cast.equalsNullSafe(interfaceAddress.getIPAddress(), qualifiedAddress.getHost())) {
							Log.warn("Local address {0} and server address {1} appear to be on the same local network. STUN (and TURN) servers should reside on public networks separate from peer networks.", new String[] { interfaceAddress.getIPAddress(), qualifiedAddress.getHost() });
						}
					}
				}
			}
			else {
				localAddresses = new CandidateSource[ByteArrays.length(getServers())];
				
				for (int i = 0; i < ByteArrays.length(getServers()); i++) {
					// One source per virtual adapter address, built with a fixed mask and numeric
					// argument.
					localAddresses[i] = new CandidateSource(getServers()[i].getIpAddress(), "255.255.255.0", 1000000000L);
				}
			}
			
			// onCandidatesDiscovered listeners may replace the list before candidates are gathered
			// from it.
			localAddresses = filterAddresses(localAddresses);
			
			if (Log.isDebugEnabled()) {
				for (CandidateSource address : localAddresses) {
					Log.debug("Discovered local address {0}.", new String[] { address.toString() });
				}
			}
			
			for (IceMediaStream stream : streams) {
				// Streams marked unsupported get no candidates.
				if (!stream.isUnsupported()) {
					stream.gatherHostCandidates(localAddresses, serverUrls, serverRealms, serverPasswords);
				}
			}
		}
		catch (Exception ex) {
			Log.warn("Could not discover candidates.", ex);
		}
	}
	
	/**
	 * The timer starts before discovery, so gatherTimeout includes gathering time. Candidates
	 * found meanwhile land in pendingLocalCandidates, because deferCandidates is set whenever this
	 * runs.
	 */
	private void startGathering(CallbackGroup handler, SessionDescription localDescription) {
		answerHandler = handler;
		timeoutTimer = new Timer(new GatheringTimeoutHandler(this, this), localDescription);
		timeoutTimer.start(gatherTimeout);
		discoverCandidates();
	}
	
	/**
	 * sender is the local description given to the gathering timer. Candidates are copied to an
	 * array under pendingLock, so gathering can keep adding while answerHandler runs.
	 */
	private void onPendingCandidatesReady(Object sender) {
		SessionDescription localDescription = (SessionDescription)sender;
		Request[] pendingLocalCandidates;
		
		synchronized (pendingLock) {
			pendingLocalCandidates = this.pendingLocalCandidates.toArray(new Request[0]);
		}
		
		answerHandler.dispatch(pendingLocalCandidates, localDescription);
	}
	
	/**
	 * Writes collected candidates into the local description, then sets default addresses. Each
	 * candidate attribute goes into the media section at its media index. Per section the last
	 * component-1 candidate sets the connection address and media port, and the last component-2
	 * candidate, or the component-1 one when there is none, fills each ConnectionAttribute.
	 * Example: a section whose only candidate is component 1 on port 5000 gets media port 5000 and
	 * ConnectionAttributes with port 5000 and that candidate's address.
	 */
	private void applyCandidates(Request[] candidates, SessionDescription localDescription) {
		for (Request candidate : candidates) {
			// A media index outside the section count throws ArrayIndexOutOfBoundsException.
			localDescription.getMediaList()[candidate.getMediaIndex()].addMediaAttribute(candidate.getAttribute());
		}
		
		for (MediaDescription2 mediaDescription : localDescription.getMediaList()) {
			CandidateAttribute primaryCandidate = null;
			CandidateAttribute secondaryCandidate = null;
			
			for (SdpAttribute sdpAtt : mediaDescription.getMediaAttributes()) {
				if (sdpAtt instanceof CandidateAttribute) {
					CandidateAttribute candidate = (CandidateAttribute)sdpAtt;
					
					if(candidate.getComponent() == 1) {
						primaryCandidate = candidate;
					}
					else if (candidate.getComponent() == 2) {
						secondaryCandidate = candidate;
					}
				}
			}
			
			// Without a component-2 candidate, component 1 stands in for both.
			if (primaryCandidate != null && secondaryCandidate == null) {
				secondaryCandidate = primaryCandidate;
			}
			
			if (primaryCandidate != null) {
				if (mediaDescription.getConnection() != null) {
					mediaDescription.getConnection().setAddress(primaryCandidate.getAddress());
				}
				
				if (mediaDescription.getMedia() != null) {
					mediaDescription.getMedia().setPort(primaryCandidate.getPort());
				}
			}
			
			if (secondaryCandidate != null) {
				for (SdpAttribute sdpAtt : mediaDescription.getMediaAttributes()) {
					if (sdpAtt instanceof ConnectionAttribute) {
						((ConnectionAttribute)sdpAtt).setConnection(secondaryCandidate.getPort(), secondaryCandidate.getAddress());
					}
				}
			}
		}
		
		completeSession(localDescription);
	}
	
	public boolean getAggressiveNomination() { return aggressiveNomination; }
	
	public String getLocalUsername() { return localUsername; }
	
	public String getLocalPassword() { return localPassword; }
	
	public String getRemoteUsername() { return remoteUsername; }
	
	public boolean getTrickle() { return trickle; }
	
	public int getCheckPeriod() { return checkPeriod; }
	
	/**
	 * Returns a new array, so callers cannot change the list through it.
	 */
	public IceMediaStream[] getStreams() { return (IceMediaStream[])streams.toArray(new IceMediaStream[0]); }
	
	public ControlRole getRole() { return role; }
	
	public InetEndpoint[] getLocalAddresses() { return localAddresses; }
	
	public boolean getRtcpMux() { return rtcpMux; }
	
	public boolean getBundle() { return bundle; }
	
	public boolean getIceLite() { return iceLite; }
	
	public long getConnectTimeout() { return connectTimeout; }
	
	public VirtualAdapter[] getServers() { return servers; }
	
	/**
	 * Picks the next pair to check: the first Waiting pair, in stream, component and pair order,
	 * whose check list owner state is Running. The stream's STUN username, password and realm are
	 * copied onto the pair's remote candidate first, and pairs still missing username or password
	 * are skipped. Returns null when none qualify.
	 */
	CandidatePair findValidPair() {
		for (IceMediaStream stream : streams) {
			for (MediaTransport component : stream.getStreams()) {
				if (!Asn1Cast.equalsNullSafe(component.getIceAgent().getOwner(), JobState.Running)) continue;
				
				for (CandidatePair pair : component.getIceAgent().toArray()) {
					if (!Asn1Cast.equalsNullSafe(pair.getState(), StreamState.Waiting)) continue;
					
					pair.getRemote().setUsername(stream.getStunUsername());
					pair.getRemote().setPassword(stream.getStunPassword());
					pair.getRemote().setStunRealm(stream.getStunRealm());
					
					if (pair.getRemote().getUsername() == null || pair.getRemote().getPassword() == null) continue;
					
					return pair;
				}
			}
		}
	
		return null;
	}

	/**
	 * Returns the remote host of the first active pair, in stream and component order, where
	 * either side is server-reflexive or relayed; pairs of other candidates are skipped. The
	 * remote host is returned even when only the local side is relayed, and null when no pair
	 * qualifies. Each component needs an active pair here.
	 */
	private String findRelayAddress() {
		for (IceMediaStream stream : streams) {
			for (MediaTransport component : stream.getStreams()) {
				CandidatePair activePair = component.getActivePair();
				Request localCandidate = activePair.getLocal();
				Request remoteCandidate = activePair.getRemote();
				
				if (!(localCandidate instanceof ServerReflexiveCandidate) && !(localCandidate instanceof RelayedCandidate) && !(localCandidate instanceof TurnRelayedCandidate) && !(remoteCandidate instanceof ServerReflexiveCandidate) && !(remoteCandidate instanceof RelayedCandidate) && !(remoteCandidate instanceof TurnRelayedCandidate)) continue;
				
				return remoteCandidate.getHost();
			}
		}

		return null;
	}
	
	public IceAgent(boolean trickle, ControlRole role, InetEndpoint[] localAddresses, IceMediaStream[] localStreams, String[] serverUrls, String[] serverRealms, String[] serverPasswords, CryptoContext dtlsCertificate, CipherSuite[] dtlsCertificates, DtlsSettings mdnsConfig, DtlsSettings dtlsConfig, DtlsSettings relayConfig, String remoteUsername, String localPassword, String localUsername, boolean deferCandidates, int gatherTimeout, VirtualAdapter[] servers, boolean rtcpMux, boolean bundle, boolean iceLite, boolean aggressiveNomination, int checkPeriod) {
		pendingLocalCandidates = new ArrayList<>();
		pendingLock = new Object();
		streams = new ArrayList<>();
		stateLock = new Object();
		answerApplied = false;
		answerLock = new Object();
		queuedCandidates = new ArrayList<>();
		pendingRtcpMessages = new ArrayList<>();
		pendingRtpMessages = new ArrayList<>();
		pendingStreamMessages = new ArrayList<>();
		pendingRemoteCandidates = new ArrayList<>();
		remoteDescriptionApplied = false;
		bufferedCandidates = new ArrayList<>();
		bufferLock = new Object();
		pendingDisconnects = 0;
		countLock = new Object();

		setTrickle(trickle);
		setRole(role);
		
		// A null address list becomes empty, which discoverCandidates treats as IPv4.
		setLocalAddresses(localAddresses != null ? localAddresses : new InetEndpoint[0]);
		
		this.localStreams = localStreams;
		
		// Null server lists become one-element arrays holding Messages.EMPTY, so
		// gatherHostCandidates gets non-null arrays.
		this.serverUrls = serverUrls != null ? serverUrls : new String[] { Messages.EMPTY };
		this.serverRealms = serverRealms != null ? serverRealms : new String[] { Messages.EMPTY };
		this.serverPasswords = serverPasswords != null ? serverPasswords : new String[] { Messages.EMPTY };
		
		this.dtlsCertificate = dtlsCertificate;
		this.dtlsCertificates = dtlsCertificates;
		this.mdnsConfig = mdnsConfig;
		this.dtlsConfig = dtlsConfig;
		this.relayConfig = relayConfig;
		this.deferCandidates = deferCandidates;
		this.gatherTimeout = gatherTimeout;
		
		setServers(servers);
		setRtcpMux(rtcpMux);
		setBundle(bundle);
		setIceLite(iceLite);
		setAggressiveNomination(aggressiveNomination);
		setCheckPeriod(checkPeriod);
		// Missing credentials are generated. The remote username is set before the local password
		// because a generated password is derived from it.
		setLocalUsername(localUsername == null ? UfragAttribute.generate() : localUsername);
		setRemoteUsername(remoteUsername == null ? UfragAttribute.generate() : remoteUsername);
		setLocalPassword(localPassword == null ? PasswordAttribute.generate(getRemoteUsername()) : localPassword);

		byte[] dayBytes = new byte[8];
		// connectTimeout gets 8 random bytes from SharedRandom, read as an unsigned long from
		// offset 0.
		SharedRandom.nextBytes(dayBytes);
		setConnectTimeout(ArrayCopy.readUnsignedLong(dayBytes, 0));
		
		// localStreams must be non-null here; each stream is configured, wired to this agent's
		// callbacks and, when it requires DTLS, given the shared DTLS material.
		for (IceMediaStream stream : this.localStreams) {
			applyStreamConfig(stream);
			registerStreamListeners(stream);
			
			if (stream.requiresDtls()) {
				// The certificate is generated at most once and shared by later streams; a loaded
				// one that needs refresh is refreshed in place.
				if (this.dtlsCertificate == null) {
					Log.info("Generating DTLS certificate.");
					this.dtlsCertificate = CryptoContext.generate();
					Log.info("DTLS certificate has been generated.");
				}
				else if (this.dtlsCertificate.isLoaded() && this.dtlsCertificate.needsRefresh()) {
					this.dtlsCertificate.refresh();
				}
				
				stream.setCryptoContext(this.dtlsCertificate);
				stream.setStunServers(this.dtlsCertificates);
				stream.setRtcpHandler(this.mdnsConfig);
				stream.setRtpHandler(this.dtlsConfig);
				stream.setSrtpHandler(this.relayConfig);
			}
			
			stream.setupEncryption(stream.requiresDtls());
		}
		
		// The checker is built last so it sees the final role and check period.
		state = RunState.Inactive;
		connectivityChecker = new CandidateChecker(getRole(), getCheckPeriod(), new ValueSupplier(this, this), new CompletionRunnable(this, this));
	}
	
	/**
	 * Validates a remote candidate and hands it to its component. It rejects a media index outside
	 * streams, any transport other than UDP (compared in lower case), and a component outside
	 * 1..n, where n is the stream's component count. Example: with 2 components, component 2 maps
	 * to array index 1 and component 3 is rejected. Accepted candidates get the stream's STUN
	 * credentials and join the component's pending list; true means added.
	 */
	private boolean addRemoteCandidate(int mediaIndex, CandidateAttribute sdpCand) {
		if (mediaIndex < 0 || mediaIndex >= CollectionUtils.size(streams)) {
			Log.warn("Candidate received with invalid media index.");
			return false;
		}

		IceMediaStream iceStream = (IceMediaStream)CollectionUtils.asList(streams).get(mediaIndex);
		
		if (!Asn1Cast.equalsNullSafe(Messages.toLowerCase(sdpCand.getTransport()), "udp")) {
			if (Log.isDebugEnabled()) {
				Log.debug("Could not add SDP candidate '{0}' for {1} stream. Non-UDP candidates are not supported.", new String[] { sdpCand.toString(), iceStream.getLabel() });
			}
			
			return false;
		}
		
		if (sdpCand.getComponent() < 1 || sdpCand.getComponent() > ByteArrays.length(iceStream.getStreams())) {
			if (Log.isDebugEnabled()) {
				Log.debug("Could not add SDP candidate '{0}' for {1} stream. Component with index {2} does not exist.", new String[] { sdpCand.toString(), iceStream.getLabel(), IntegerFormatter.format(Integer.valueOf(sdpCand.getComponent())) });
			}
			
			return false;
		}
		
		MediaTransport component = iceStream.getStreams()[sdpCand.getComponent() - 1];
		
		Request remoteCandidate = Request.fromSdpAttribute(sdpCand, component);
		remoteCandidate.setUsername(iceStream.getStunUsername());
		remoteCandidate.setPassword(iceStream.getStunPassword());
		remoteCandidate.setStunRealm(iceStream.getStunRealm());
		component.addPendingStream(remoteCandidate);
		return true;
	}
	
	/**
	 * Narrows the offered streams to what the answer accepted, pairing them by position. Each
	 * stream takes the answer's unsupported flag, crypto attributes, cname and remote credentials.
	 * Offered crypto suites absent from the answer are removed, as are formats with no answer
	 * format equal in realm, lifetime, nonce and code. A count mismatch escapes as an exception
	 * through sneakyThrow.
	 */
	private void applyAnswerStreams(IceMediaStream[] answeredStreams) {
		try {
			if (CollectionUtils.size(streams) != ByteArrays.length(answeredStreams)) {
				throw new Exception("Answer contained an unexpected number of media streams.");
			}
			
			for (int i = 0; i < ByteArrays.length(answeredStreams); i++) {
				IceMediaStream answeredStream = answeredStreams[i];
				IceMediaStream originalStream = (IceMediaStream)CollectionUtils.asList(streams).get(i);
				originalStream.setUnsupported(answeredStream.isUnsupported());
				originalStream.setCryptoAttributes(answeredStream.getCryptoAttributes());
				originalStream.setCanonicalName(answeredStream.getCanonicalName());
				originalStream.setIceUfrag(answeredStream.getSessionId());
				originalStream.setIcePassword(answeredStream.getSdpSetup());
				
				for (EncryptionMode item : originalStream.getCryptoSuites()) {
					boolean containsItem = false;
					
					for (EncryptionMode answeredItem : answeredStream.getCryptoSuites()) {
						if (Asn1Cast.equalsNullSafe(item, answeredItem)) {
							containsItem = true;
							break;
						}
					}
					
					if (!containsItem) {
						originalStream.removeCryptoSuite(item);
					}
				}
				
				for (Schema requestedFormat : originalStream.getMediaFormats()) {
					boolean containsFormat = false;
					
					for (Schema selectedFormat : answeredStream.getMediaFormats()) {
						if (Asn1Cast.equalsNullSafe(requestedFormat.getRealm(), selectedFormat.getRealm()) && requestedFormat.getLifetime() == selectedFormat.getLifetime() && Asn1Cast.equalsNullSafe(requestedFormat.getNonce(), selectedFormat.getNonce()) && requestedFormat.getCode() == selectedFormat.getCode()) {
							containsFormat = true;
							break;
						}
					}
					
					if (!containsFormat) {
						originalStream.removeFormat(requestedFormat);
					}
				}
				
				// A Default role becomes passive, or active when the answer chose Passive.
				if (Asn1Cast.equalsNullSafe(originalStream.getIceRole(), EncryptionRole.Default)) {
					if (Asn1Cast.equalsNullSafe(answeredStream.getIceRole(), EncryptionRole.Passive)) {
						originalStream.applyPassiveRole(false);
					}
					else {
						originalStream.applyPassiveRole(true);
					}
				}
			}
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * With deferCandidates a candidate is kept for the description; otherwise it reaches
	 * onLocalCandidate listeners at once as an IceCandidate.
	 */
	private void sendLocalCandidate(Request candidate) {
		if (deferCandidates) {
			synchronized (pendingLock) { pendingLocalCandidates.add(candidate); }
		}
		else {
			notifyLocalCandidate(candidate.toIceCandidate());
		}
	}
	
	/**
	 * A stream state change is handled as a dead stream, which forces a disconnect.
	 */
	private void handleStreamStateChange(IceMediaStream stream) {
		handleDeadStream(stream);
	}
	
	/**
	 * Called when the checker's checks finish; whether ICE is done is decided in
	 * checkIceCompletion.
	 */
	final void onChecksFinished() {
		checkIceCompletion();
	}
	
	/**
	 * Adds the candidates from the description's media sections, with section position as media
	 * index, then drains candidates trickled before. The drain runs once; later calls only add the
	 * description's own candidates.
	 */
	private void processRemoteDescription(SessionDescription remoteDescription) {
		for (int i = 0; i < ByteArrays.length(remoteDescription.getMediaList()); i++) {
			for (SdpAttribute sdpAtt : remoteDescription.getMediaList()[i].getMediaAttributes()) {
				if (sdpAtt instanceof CandidateAttribute) {
					addRemoteCandidate(i, (CandidateAttribute)sdpAtt);
				}
			}
		}
		
		if (!remoteDescriptionApplied) {
			synchronized (bufferLock) {
				if (!remoteDescriptionApplied) {
					for (IceCandidate bufferedCandidate : bufferedCandidates) {
						addRemoteCandidate(bufferedCandidate.getProperties().getValue(), (CandidateAttribute)SdpAttribute.parse(bufferedCandidate.getAttribute()));
					}
					
					bufferedCandidates.clear();
					remoteDescriptionApplied = true;
				}
			}
		}
	}
	
	private void queueCandidate(Request candidate) {
		addCandidate(candidate);
	}
	
	/**
	 * Builds answer streams for a remote offer, one per remote stream in offer order. A local
	 * stream matches on equal label and media type, and is tried only if the remote lists crypto
	 * suites or both sides need DTLS. Non-SCTP streams also need a common format and, without
	 * DTLS, a common crypto suite; SCTP streams need equal cname and DTLS. The first accepted
	 * local stream wins; with none, the answer is an inactive, unsupported copy of the remote
	 * stream.
	 */
	private IceMediaStream[] reconcileStreams(IceMediaStream[] remoteStreams) {
		ArrayList streams = new ArrayList<>();
		
		for (IceMediaStream remoteStream : remoteStreams) {
			boolean encrypted = false;
			IceMediaStream localStream = null;
			
			for (IceMediaStream candidateStream : localStreams) {
				if (Asn1Cast.equalsNullSafe(candidateStream.getLabel(), remoteStream.getLabel()) && Asn1Cast.equalsNullSafe(candidateStream.getMediaType(), remoteStream.getMediaType())) {
					// Encryption and RTCP multiplexing are used only when both sides ask for them.
					encrypted = candidateStream.requiresDtls() && remoteStream.requiresDtls();
					boolean multiplexed = candidateStream.isRtcpMultiplexed() && remoteStream.isRtcpMultiplexed();
					
					if (ByteArrays.length(remoteStream.getCryptoSuites()) > 0 || encrypted) {
						ArrayList localFormats = new ArrayList<>();
						
						// Common formats keep remote order and remote values, matched on realm,
						// lifetime and nonce but not code.
						for (Schema remoteFormat : remoteStream.getMediaFormats()) {
							for (Schema format : candidateStream.getMediaFormats()) {
								if (Asn1Cast.equalsNullSafe(format.getRealm(), remoteFormat.getRealm()) && format.getLifetime() == remoteFormat.getLifetime() && Asn1Cast.equalsNullSafe(format.getNonce(), remoteFormat.getNonce())) {
									localFormats.add(remoteFormat);
									break;
								}
							}
						}
						
						ArrayList localCryptoSuites = new ArrayList<>();
						
						for (EncryptionMode remoteSuite : remoteStream.getCryptoSuites()) {
							for (EncryptionMode localSuite : candidateStream.getCryptoSuites()) {
								if (Asn1Cast.equalsNullSafe(remoteSuite, localSuite)) {
									localCryptoSuites.add(remoteSuite);
									break;
								}
							}
						}
						
						boolean canAccept = true;
						
						if (Asn1Cast.equalsNullSafe(candidateStream.getMediaType(), ChannelOptions.Sctp)) {
							if (!Asn1Cast.equalsNullSafe(candidateStream.getCname(), remoteStream.getCname())) {
								canAccept = false;
							}
							
							if (!encrypted) {
								canAccept = false;
							}
						}
						else {
							if (CollectionUtils.size(localFormats) == 0) {
								canAccept = false;
							}
							
							if (!encrypted && CollectionUtils.size(localCryptoSuites) == 0) {
								canAccept = false;
							}
						}
						
						if (canAccept) {
							// Without DTLS the first common suite is answered; canAccept already
							// ensures one exists here, because unencrypted SCTP is refused.
							EncryptionMode[] cryptoSuites = encrypted ? new EncryptionMode[0] : new EncryptionMode[] { (EncryptionMode)CollectionUtils.asList(localCryptoSuites).get(0) };
							MediaDirection streamDirection = candidateStream.getDirection();
							
							// Direction mirrors the remote: local SendReceive answers SendOnly to
							// a remote ReceiveOnly and ReceiveOnly to a remote SendOnly; other
							// pairs keep the local direction.
							if (Asn1Cast.equalsNullSafe(streamDirection, MediaDirection.SendReceive)) {
								if (Asn1Cast.equalsNullSafe(remoteStream.getDirection(), MediaDirection.ReceiveOnly)) {
									streamDirection = MediaDirection.SendOnly;
								}
								else if (Asn1Cast.equalsNullSafe(remoteStream.getDirection(), MediaDirection.SendOnly)) {
									streamDirection = MediaDirection.ReceiveOnly;
								}
							}
							
							EncryptionRole streamRole = candidateStream.getIceRole();
							
							// A Default role answers Passive to a remote Active and Active
							// otherwise.
							if (Asn1Cast.equalsNullSafe(streamRole, EncryptionRole.Default)) {
								if (Asn1Cast.equalsNullSafe(remoteStream.getIceRole(), EncryptionRole.Active)) {
									streamRole = EncryptionRole.Passive;
								}
								else {
									streamRole = EncryptionRole.Active;
								}
							}
							
							localStream = new IceMediaStream(getLocalAddresses(), (Schema[])localFormats.toArray(new Schema[0]), candidateStream.getLabel(), candidateStream.getMediaType(), candidateStream.getRtpProfile(), streamDirection, cryptoSuites, streamRole, encrypted, multiplexed, candidateStream.getCname(), candidateStream.getMaxBitrate(), candidateStream.getMtu(), candidateStream.getClockOffset(), candidateStream.getLocalSsrc(), remoteStream.getIndex());
							// Next port and port range carry over from the template stream.
							localStream.nextPort = candidateStream.nextPort;
							localStream.portMax = candidateStream.portMax;
							localStream.portMin = candidateStream.portMin;
							localStream.setCanonicalName(candidateStream.getCanonicalName());
							localStream.setRemoteFingerprint(candidateStream.getRemoteFingerprint());
							
							if (encrypted) {
								localStream.setCryptoAttributes(remoteStream.getCryptoAttributes());
							}
							
							// Ends the search at the first accepted template; a rejected match
							// moves on to the next local stream.
							break;
						}
					}
				}
			}
			
			// Streams that cannot be matched are answered as inactive and unsupported.
			if (localStream == null) {
				localStream = new IceMediaStream(getLocalAddresses(), remoteStream.getMediaFormats(), remoteStream.getLabel(), remoteStream.getMediaType(), remoteStream.getRtpProfile(), MediaDirection.Inactive, remoteStream.getCryptoSuites(), remoteStream.getIceRole(), remoteStream.requiresDtls(), remoteStream.isRtcpMultiplexed(), remoteStream.getCname(), remoteStream.getMaxBitrate(), remoteStream.getMtu(), remoteStream.getClockOffset(), remoteStream.getLocalSsrc(), remoteStream.getIndex());
				localStream.setUnsupported(true);
			}
			
			// Remote credentials are taken from the offer's stream whether it was matched or not.
			localStream.setCanonicalName(remoteStream.getCanonicalName());
			localStream.setIceUfrag(remoteStream.getSessionId());
			localStream.setIcePassword(remoteStream.getSdpSetup());
			
			applyStreamConfig(localStream);
			registerStreamListeners(localStream);
			
			if (localStream.requiresDtls()) {
				if (dtlsCertificate == null) {
					Log.info("Generating DTLS certificate...");
					dtlsCertificate = CryptoContext.generate();
					Log.info("DTLS certificate has been generated.");
				}
				else if (dtlsCertificate.isLoaded() && dtlsCertificate.needsRefresh()) {
					dtlsCertificate.refresh();
				}
				
				localStream.setCryptoContext(dtlsCertificate);
				localStream.setStunServers(dtlsCertificates);
				localStream.setRtcpHandler(mdnsConfig);
				localStream.setRtpHandler(dtlsConfig);
				localStream.setSrtpHandler(relayConfig);
			}
			
			localStream.setupEncryption(encrypted);
			
			// A crypto attribute with the same suite on both sides takes the remote tag.
			if (remoteStream.getCryptoAttributes() != null && localStream.getCryptoAttributes() != null) {
				for (CryptoAttribute remoteAttribute : remoteStream.getCryptoAttributes()) {
					for (CryptoAttribute localAttribute : localStream.getCryptoAttributes()) {
						if (Asn1Cast.equalsNullSafe(remoteAttribute.getCryptoSuite(), localAttribute.getCryptoSuite())) {
							localAttribute.setTag(remoteAttribute.getTag());
						}
					}
				}
			}
			
			// This local list shadows the field; the result reaches the field only through
			// create().
			streams.add(localStream);
		}
		
		return (IceMediaStream[])streams.toArray(new IceMediaStream[0]);
	}
	
	private void submitRemoteCandidate(String candidate) {
		queueRemoteCandidate(candidate);
	}
	
	/**
	 * Turns a remote candidate label into a disconnect whose request name is that label, with
	 * invalidCandidate set.
	 */
	private void failRemoteCandidate(String message) {
		NamedCallback request = new NamedCallback(message);
		request.setCallback(new MessageHandlerOne(this, this));
		disconnect(request, false, false, true);
	}
	
	/**
	 * Tells error listeners only of a finished local disconnect (null error), with force and relay
	 * false.
	 */
	private void onLocalDisconnected(FailureInfo2 error) {
		if (error.getError() == null) {
			notifyDisconnected(error.getMessage(), false, false);
		}
	}
	
	private void dispatchStreamData(Element[] packet, Request source, InetEndpoint host, IceMediaStream dest) {
		// Null packets are dropped; source and host are not used in delivery.
		if (packet != null) {
			fireDataReceived(dest, packet);
		}
	}
	
	private void dispatchRtpPacket(RtpPacket packet, Request source, InetEndpoint host, Schema dest, IceMediaStream target) {
		if (packet != null) {
			fireRtpReceived(target, dest, packet);
		}
	}
	
	private void dispatchRtcpPacket(Handle packet, int source, IceMediaStream dest) {
		if (packet != null) {
			fireRtcpReceived(dest, packet, source);
		}
	}
	
	private void onRelayFailure(IceMediaStream sender) {
		handleRelayFailure(sender);
	}
	
	/**
	 * Received data goes through queueStreamData, which holds it until completion.
	 */
	final void sendStreamData(Element[] packet, Request source, InetEndpoint host, IceMediaStream dest) {
		queueStreamData(packet, source, host, dest);
	}
	
	final void sendRtpPacket(RtpPacket packet, Request source, InetEndpoint host, Schema dest, IceMediaStream target) {
		queueRtpPacket(packet, source, host, dest, target);
	}
	
	/**
	 * Called when nomination finishes; completion is decided in checkIceCompletion.
	 */
	final void onNominationFinished() {
		checkIceCompletion();
	}
	
	final void sendRtcpPacket(Handle packet, int source, IceMediaStream dest) {
		queueRtcpPacket(packet, source, dest);
	}
	
	private void dispatchCheckRequest(Message scon, Request source, InetEndpoint host, boolean relayed) {
		handleStunRequest(scon, source, host, relayed);
	}
	
	/**
	 * Each accept callback is optional and skipped when missing; the request's offer/answer and
	 * state are echoed back in the event.
	 */
	private void notifySuccess() {
		if (acceptRequest.getSuccessCallback() != null) {
			OfferAnswerResult eventArgs = new OfferAnswerResult();
			eventArgs.setOfferAnswer(acceptRequest.getOfferAnswer());
			eventArgs.setState(acceptRequest.getState());
			acceptRequest.getSuccessCallback().invoke(eventArgs);
		}
	}
	
	private void notifyFailure(Exception ex) {
		if (acceptRequest.getFailureCallback() != null) {
			ExceptionResult eventArgs = new ExceptionResult();
			eventArgs.setOfferAnswer(acceptRequest.getOfferAnswer());
			eventArgs.setState(acceptRequest.getState());
			eventArgs.setError(ex);
			acceptRequest.getFailureCallback().invoke(eventArgs);
		}
	}
	
	/**
	 * The event carries a copy of the current streams.
	 */
	private void notifyStreamsReady() {
		if (acceptRequest.getDescriptionCallback() != null) {
			TracksResult eventArgs = new TracksResult();
			eventArgs.setOfferAnswer(acceptRequest.getOfferAnswer());
			eventArgs.setState(acceptRequest.getState());
			eventArgs.setTracks((IceMediaStream[])streams.toArray(new IceMediaStream[0]));
			acceptRequest.getDescriptionCallback().invoke(eventArgs);
		}
	}
	
	private void notifyLocalCandidate(IceCandidate candidate) {
		// The listener field is read once into a local, so a concurrent remove cannot null it
		// between the check and the call.
		Callback2 tempVar = onLocalCandidate;
		
		if (tempVar != null) {
			BiHolder eventArgs = new BiHolder();
			eventArgs.setCandidate(candidate);
			eventArgs.setValues(super.copyValues());
			tempVar.invoke(eventArgs);
		}
	}
	
	private void notifyCreated() {
		if (createRequest.getOnSuccess() != null) {
			TrackResult eventArgs = new TrackResult();
			eventArgs.setState(createRequest.getState());
			createRequest.getOnSuccess().invoke(eventArgs);
		}
	}
	
	private void notifyCreateFailed(Exception ex) {
		if (createRequest.getOnFailure() != null) {
			FailureResult eventArgs = new FailureResult();
			eventArgs.setState(createRequest.getState());
			eventArgs.setError(ex);
			createRequest.getOnFailure().invoke(eventArgs);
		}
	}
	
	/**
	 * The local description goes to the callback returned by getOnError, wrapped with the create
	 * request's state.
	 */
	private void notifyLocalDescription(ErrorKind localDescription) {
		if (createRequest.getOnError() != null) {
			CheckDescriptor eventArgs = new CheckDescriptor();
			eventArgs.setState(createRequest.getState());
			eventArgs.setDescription(localDescription);
			createRequest.getOnError().invoke(eventArgs);
		}
	}
	
	/**
	 * A dead stream forces a disconnect named after its label.
	 */
	void handleDeadStream(IceMediaStream sender) {
		NamedCallback request = new NamedCallback(Messages.format("Dead stream detected ({0}).", sender.getLabel()));
		request.setCallback(new MessageHandlerTwo(this, this));
		disconnect(request, true, false, false);
	}
	
	/**
	 * Tells error listeners of a finished disconnect with force set, matching the flags
	 * handleDeadStream passes to disconnect.
	 */
	private void onRemoteDisconnected(FailureInfo2 error) {
		if (error.getError() == null) {
			notifyDisconnected(error.getMessage(), true, false);
		}
	}
	
	/**
	 * Serves both outcomes: a null exception means the disconnect finished, a non-null one means
	 * it was refused. A missing request or callback is skipped.
	 */
	private void notifyDisconnectFailed(NamedCallback request, Exception ex) {
		if (request != null && request.getCallback() != null) {
			FailureInfo2 eventArgs = new FailureInfo2();
			
			eventArgs.setState(request.getState());
			eventArgs.setMessage(request.getName());
			eventArgs.setError(ex);
			
			request.getCallback().invoke(eventArgs);
		}
	}
	
	/**
	 * Calls startStreams on each stream, as notifyCompleted does, before error listeners get the
	 * message and the force and relay flags.
	 */
	private void notifyDisconnected(String info, boolean force, boolean relayed) {
		for(IceMediaStream stream : streams) {
			stream.startStreams();
		}
		
		Callback2 tempVar = onError;
		if (tempVar != null) {
			FlagsHolder eventArgs = new FlagsHolder();
			eventArgs.setName(info);
			eventArgs.setValues(super.copyValues());
			eventArgs.setValid(force);
			eventArgs.setFlag(relayed);
			tempVar.invoke(eventArgs);
		}
	}
	
	/**
	 * onStart listeners receive the trickle flag.
	 */
	private void notifyConnected() {
		Callback2 tempVar = onStart;
		if (tempVar != null) {
			EnabledHolder eventArgs = new EnabledHolder();
			eventArgs.setEnabled(getTrickle());
			eventArgs.setValues(super.copyValues());
			tempVar.invoke(eventArgs);
		}
	}
	
	/**
	 * Passes discovered addresses through onCandidatesDiscovered listeners, which may replace
	 * them; with no listener the input comes back unchanged.
	 */
	private CandidateSource[] filterAddresses(CandidateSource[] addresses) {
		Callback2 tempVar = onCandidatesDiscovered;
		
		if (tempVar != null) {
			EntryArrayHolder eventArgs = new EntryArrayHolder();
			eventArgs.setEntries(addresses);
			eventArgs.setValues(super.copyValues());
			tempVar.invoke(eventArgs);
			addresses = eventArgs.getEntries();
		}

		return addresses;
	}
		
	void addCandidate(Request candidate) {
		// The unlocked fast path covers a flag already set; deferred candidates skip the queue
		// because they only reach the description after gathering.
		boolean sendCandidate = answerApplied || deferCandidates;
		
		// Until the answer is applied, candidates are queued.
		if (!sendCandidate) {
			synchronized (answerLock) {
				// Rechecked under answerLock, the lock applyAnswer holds while setting the flag
				// and flushing, so a candidate is not queued after the flush.
				if (answerApplied) {
					sendCandidate = true;
				}
				else {
					DescriptionHolder pendingCandidate = new DescriptionHolder();
					pendingCandidate.setCandidate(candidate);
					queuedCandidates.add(pendingCandidate);
					return;
				}
			}
		}
		
		if (sendCandidate) {
			sendLocalCandidate(candidate);
		}
	}
	
	/**
	 * Before Completing, labels are stored for checkIceCompletion; afterwards they fail at once,
	 * outside stateLock.
	 */
	void queueRemoteCandidate(String candidate) {
		synchronized (stateLock) {
			if (!Asn1Cast.equalsNullSafe(state, RunState.Completing) && !Asn1Cast.equalsNullSafe(state, RunState.Completed)) {
				LabelHolder data = new LabelHolder();
				data.setLabel(candidate);
				pendingRemoteCandidates.add(data);
				return;
			}
		}
		
		failRemoteCandidate(candidate);
	}
	
	/**
	 * Before Completing the data is buffered under stateLock; afterwards it is delivered directly
	 * outside the lock. The RTP and RTCP variants below do the same.
	 */
	void queueStreamData(Element[] packet, Request source, InetEndpoint host, IceMediaStream dest) {
		synchronized (stateLock) {
			if (!Asn1Cast.equalsNullSafe(state, RunState.Completing) && !Asn1Cast.equalsNullSafe(state, RunState.Completed)) {
				JobSpec data = new JobSpec();
				data.setNodes(packet);
				data.setRequest(source);
				data.setOptions(host);
				data.setEngine(dest);
				pendingStreamMessages.add(data);
				return;
			}
		}
		
		dispatchStreamData(packet, source, host, dest);
	}
	
	void queueRtpPacket(RtpPacket packet, Request source, InetEndpoint host, Schema dest, IceMediaStream target) {
		synchronized (stateLock) {
			if (!Asn1Cast.equalsNullSafe(state, RunState.Completing) && !Asn1Cast.equalsNullSafe(state, RunState.Completed)) {
				PendingRtpPacket data = new PendingRtpPacket();
				data.setPacket(packet);
				data.setSource(source);
				data.setHost(host);
				data.setTarget(target);
				data.setDest(dest);
				pendingRtpMessages.add(data);
				return;
			}
		}
		
		dispatchRtpPacket(packet, source, host, dest, target);
	}
	
	void queueRtcpPacket(Handle packet, int source, IceMediaStream dest) {
		synchronized (stateLock) {
			if (!Asn1Cast.equalsNullSafe(state, RunState.Completing) && !Asn1Cast.equalsNullSafe(state, RunState.Completed)) {
				TaskStep data = new TaskStep();
				data.setHandle(packet);
				data.setIndex(source);
				data.setEngine(dest);
				pendingRtcpMessages.add(data);
				return;
			}
		}
		
		dispatchRtcpPacket(packet, source, dest);
	}
	
	/**
	 * from is the owner's overall stream index; to ends as the count of earlier streams sharing
	 * its label. Example: labels [audio, video, audio] with owner index 2 give from 2 and to 1.
	 * The event gets to as length and from as priority.
	 */
	private void fireDataReceived(IceMediaStream owner, Element[] source) {
		int from = owner.getIndex();
		int to = owner.getIndex();
		IceMediaStream[] streams = getStreams();
		int count = to;
		
		// Position of the stream among the streams sharing its label.
		for (int i = 0; i < count; i++) {
			if (Asn1Cast.equalsNullSafe(streams[i].getLabel(), owner.getLabel())) continue;
			to--;
		}
		
		Callback2 tempVar = onDataReceived;
		if (tempVar != null) {
			ParamsHolder eventArgs = new ParamsHolder();
			eventArgs.setOwner(owner);
			eventArgs.setParameters(source);
			eventArgs.setLength(to);
			eventArgs.setPriority(from);
			eventArgs.setValues(super.copyValues());
			tempVar.invoke(eventArgs);
		}
	}
	
	/**
	 * Same index pair as fireDataReceived: limit gets the position among same-label streams and
	 * offset the overall index.
	 */
	private void fireRtpReceived(IceMediaStream owner, Schema type, RtpPacket packet) {
		int from = owner.getIndex();
		int to = owner.getIndex();
		IceMediaStream[] streams = getStreams();
		int count = to;
		
		for (int i = 0; i < count; i++) {
			if (Asn1Cast.equalsNullSafe(streams[i].getLabel(), owner.getLabel())) continue;
			to--;
		}
		
		Callback2 tempVar = onRtpReceived;
		if (tempVar != null) {
			DecodeResultHolder eventArgs = new DecodeResultHolder();
			eventArgs.setTarget(owner);
			eventArgs.setSource(type);
			eventArgs.setFilter(packet);
			eventArgs.setLimit(to);
			eventArgs.setOffset(from);
			eventArgs.setValues(super.copyValues());
			tempVar.invoke(eventArgs);
		}
	}
	
	/**
	 * start gets the overall index, end the position among same-label streams, and depth the int
	 * argument.
	 */
	private void fireRtcpReceived(IceMediaStream owner, Handle source, int type) {
		int from = owner.getIndex();
		int to = owner.getIndex();
		IceMediaStream[] streams = getStreams();
		int count = to;
		
		for (int i = 0; i < count; i++) {
			if (Asn1Cast.equalsNullSafe(streams[i].getLabel(), owner.getLabel())) continue;
			to--;
		}
		
		Callback2 tempVar = onRtcpReceived;
		if (tempVar != null) {
			ContextHolder eventArgs = new ContextHolder();
			eventArgs.setStart(from);
			eventArgs.setScope(source);
			eventArgs.setDepth(type);
			eventArgs.setEnd(to);
			eventArgs.setBounds(owner);
			eventArgs.setValues(super.copyValues());
			tempVar.invoke(eventArgs);
		}
	}
	
	/**
	 * A relay failure disconnects with the relay flag set, named after the stream's label.
	 */
	void handleRelayFailure(IceMediaStream sender) {
		NamedCallback request = new NamedCallback(Messages.format("Relay failure detected ({0}).", sender.getLabel()));
		request.setCallback(new MessageHandlerThree(this, this));
		disconnect(request, false, true, false);
	}
	
	/**
	 * Tells error listeners of a finished relay disconnect with relay set, matching the flags
	 * handleRelayFailure passes to disconnect.
	 */
	private void onRelayDisconnected(FailureInfo2 error) {
		if (error.getError() == null) {
			notifyDisconnected(error.getMessage(), false, true);
		}
	}
	
	/**
	 * Streams get startStreams before onIceCompleted listeners receive the trickle flag and a copy
	 * of the streams.
	 */
	private void notifyCompleted() {
		for (IceMediaStream stream : streams) {
			stream.startStreams();
		}

		Callback2 tempVar = onIceCompleted;
		if (tempVar != null) {
			ArrayHolder eventArgs = new ArrayHolder();
			eventArgs.setOptional(getTrickle());
			eventArgs.setMembers(getStreams());
			eventArgs.setValues(super.copyValues());
			tempVar.invoke(eventArgs);
		}
	}
	
	public void removeLocalCandidateListener(Callback2 listener) {
		// CompositeOps.split takes the listener out of the composite; the remove methods below
		// work the same way.
		onLocalCandidate = (Callback2)CompositeOps.split(onLocalCandidate, listener);
	}
	
	public void removeErrorListener(Callback2 listener) {
		onError = (Callback2)CompositeOps.split(onError, listener);
	}
	
	public void removeStartListener(Callback2 listener) {
		onStart = (Callback2)CompositeOps.split(onStart, listener);
	}
	
	public void removeCandidatesDiscoveredListener(Callback2 listener) {
		onCandidatesDiscovered = (Callback2)CompositeOps.split(onCandidatesDiscovered, listener);
	}
	
	public void removeDataReceivedListener(Callback2 listener) {
		onDataReceived = (Callback2)CompositeOps.split(onDataReceived, listener);
	}
	
	public void removeRtpReceivedListener(Callback2 listener) {
		onRtpReceived = (Callback2)CompositeOps.split(onRtpReceived, listener);
	}
	
	public void removeRtcpReceivedListener(Callback2 listener) {
		onRtcpReceived = (Callback2)CompositeOps.split(onRtcpReceived, listener);
	}
	
	public void removeIceCompletedListener(Callback2 listener) {
		onIceCompleted = (Callback2)CompositeOps.split(onIceCompleted, listener);
	}
	
	/**
	 * Returns -1 until state reaches Completing. An unsupported stream throws; a socket-closed
	 * result or a send exception disconnects and returns -1. An out-of-range streamIndex throws
	 * through sneakyThrow.
	 */
	public int sendRtcp(Element[] packets, int streamIndex) {
		try {
			synchronized (stateLock) {
				if (!Asn1Cast.equalsNullSafe(state, RunState.Completing) && !Asn1Cast.equalsNullSafe(state, RunState.Completed)) {
					return -1;
				}
			}
			
			IceMediaStream stream = getStreams()[streamIndex];
			
			if (stream != null) {
				if (stream.isUnsupported()) {
					// Thrown outside the inner try, so it escapes without a disconnect.
					throw new Exception("Cannot send. Media stream is unsupported by peer.");
				}
				
				try {
					int result = stream.sendRtcp(packets);
					
					if (result == IceMediaStream.getSocketClosedCode()) {
						disconnect(new NamedCallback("Could not send RTCP. Socket closed."));
						result = -1;
					}
					
					return result;
				}
				catch (Exception ex) {
					disconnect(new NamedCallback(Messages.format("Could not send RTCP. {0}", ex.getMessage())));
					return -1;
				}
			}
			
			return -1;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Works like sendRtcp, but first writes payloadType into the caller's packet.
	 */
	public int sendRtp(RtpPacket packet, byte payloadType, int streamIndex) {
		try {
			synchronized (stateLock) {
				if (!Asn1Cast.equalsNullSafe(state, RunState.Completing) && !Asn1Cast.equalsNullSafe(state, RunState.Completed)) {
					return -1;
				}
			}
			
			IceMediaStream stream = getStreams()[streamIndex];
			
			if (stream != null) {
				if (stream.isUnsupported()) {
					throw new Exception("Cannot send. Media stream is unsupported by peer.");
				}
				
				packet.setPayloadType(payloadType);
				
				try {
					int result = stream.sendRtp(packet);
					
					if (result == IceMediaStream.getSocketClosedCode()) {
						disconnect(new NamedCallback("Could not send RTP. Socket closed."));
						result = -1;
					}
					
					return result;
				}
				catch (Exception ex) {
					disconnect(new NamedCallback(Messages.format("Could not send RTP. {0}", ex.getMessage())));
					return -1;
				}
			}
			
			return -1;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Unlike sendRtp, not being ready throws instead of returning -1, and a send failure
	 * disconnects and then rethrows.
	 */
	public void sendSctp(SctpMessage message, int streamIndex) {
		try {
			synchronized (stateLock) {
				if (!Asn1Cast.equalsNullSafe(state, RunState.Completing) && !Asn1Cast.equalsNullSafe(state, RunState.Completed)) {
					throw new Exception("Media stream is not ready.");
				}
			}
			
			IceMediaStream stream = getStreams()[streamIndex];
			
			if (stream.isUnsupported()) {
				throw new Exception("Media stream is unsupported by peer.");
			}
			
			try {
				stream.sendSctp(message);
			}
			catch (Exception ex) {
				disconnect(new NamedCallback(Messages.format("Could not send SCTP. {0}", ex.getMessage())));
				throw ex;
			}
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Setters that call updateStreams push the whole configuration again to both the current and
	 * the configured streams.
	 */
	private void setAggressiveNomination(boolean value) {
		aggressiveNomination = value;
		updateStreams();
	}
	
	private void setLocalUsername(String value) {
		localUsername = value;
		updateStreams();
	}
	
	private void setLocalPassword(String value) {
		localPassword = value;
		updateStreams();
	}
	
	private void setRemoteUsername(String value) {
		remoteUsername = value;
		updateStreams();
	}
	
	public void setTrickle(boolean value) {	trickle = value; }
	
	private void setCheckPeriod(int value) {
		checkPeriod = value;
		updateStreams();
	}
	
	private void registerStreamListeners(IceMediaStream stream) {
		// Each callback receives this agent for both arguments; startAll runs only after all ten
		// are wired.
		stream.setOnError(new StateCallbackAdapter(this, this));
		stream.setOnClose(new ReceiveCallbackAdapter(this, this));
		stream.setOnReceive(new SessionCallbackAdapter(this, this));
		stream.setOnOffer(new PacketCallbackAdapter(this, this));
		stream.setOnConnect(new RtcpCallbackAdapter(this, this));
		stream.setOnEvent(new IndexCallbackAdapter(this, this));
		stream.setOnDisconnect(new SendCallbackAdapter(this, this));
		stream.setOnMessage(new StringCallbackAdapter(this, this));
		stream.setOnInvite(new CloseCallbackAdapter(this, this));
		stream.setOnConnectionChange(new StopCallbackAdapter(this, this));
		stream.startAll();
	}
	
	private void setRole(ControlRole value) {
		role = value;
		updateStreams();
	}
	
	/**
	 * Unlike the other setters this does not call updateStreams; streams receive addresses through
	 * their constructors.
	 */
	private void setLocalAddresses(InetEndpoint[] value) {
		localAddresses = value;
	}
	
	private void setRtcpMux(boolean value) {
		rtcpMux = value;
		updateStreams();
	}
	
	private void setBundle(boolean value) {
		bundle = value;
		updateStreams();
	}
	
	private void setIceLite(boolean value) {
		iceLite = value;
		updateStreams();
	}
	
	private void setConnectTimeout(long value) {
		connectTimeout = value;
		updateStreams();
	}
	
	private void setServers(VirtualAdapter[] value) {
		servers = value;
		updateStreams();
	}
	
	/**
	 * Handles a connectivity check request arriving on a local candidate. The candidate's media
	 * index and component pick the component, and the sender's host and port look up a known
	 * remote candidate. An unknown sender becomes a peer-reflexive remote candidate, unless it is
	 * private and arrived relayed, in which case the request is dropped. The pair is reused if
	 * already known, otherwise added as Waiting. A controlled agent handles nomination here.
	 */
	void handleStunRequest(Message scon, Request candidate, InetEndpoint host, boolean relayed) {
		IceMediaStream stream = getStreams()[candidate.getMediaIndex()];
		MediaTransport component = stream.getStreams()[candidate.getComponent() - 1];
		Request existingCandidate = component.getIceAgent().findByRemote(host.getHost(), host.getPort());
		
		if (existingCandidate == null) {
			if (InetEndpoint.isPrivateAddress(host.getHost()) && relayed) {
				if (Log.isVerboseEnabled()) {
					Log.verbose("Check request discarded from {0} to {1} for {2} stream. Potential peer-reflexive candidate had a private IP address. (Is the TURN server on the same network as the local client?)", new String[] { host.toString(), candidate.toString(), candidate.getStreamLabel() });
				}
				
				return;
			}
			
			ForwardedMessage newCandidate = new ForwardedMessage(host.getHost(), host.getPort(), component.getSessionId(), candidate.getProtocol(), candidate.getNetworkId(), (AbstractCandidate)candidate);
			// The new candidate's priority comes from the request's ICE-CONTROLLING attribute
			// value.
			newCandidate.setPriority(scon.getIceControllingAttribute().getValue());
			newCandidate.setUsername(stream.getStunUsername());
			newCandidate.setPassword(stream.getStunPassword());
			newCandidate.setStunRealm(stream.getStunRealm());
			
			if (Log.isDebugEnabled()) {
				Log.debug("Learned new remote peer reflexive candidate {0} for {1} stream.", new String[] { newCandidate.toString(), component.getLabel() });
			}
			
			existingCandidate = newCandidate;
		}
		
		CandidatePair pair = new CandidatePair(candidate, existingCandidate);
		pair.setPriority(getCheckPeriod());
		pair.setControlRole(getRole());
		
		// Reusing the known pair keeps its state and nomination on one object.
		CandidatePair addedPair = component.getIceAgent().find(pair);
		
		if (addedPair != null) {
			pair = addedPair;
		}
		else {
			pair.setState(StreamState.Waiting);
			component.getIceAgent().add(pair);
		}
		
		// For a controlled agent with a peer address attribute, a succeeded pair's valid pair is
		// nominated and completion rechecked; otherwise the request is recorded on the pair.
		if (Asn1Cast.equalsNullSafe(getRole(), ControlRole.Controlled) && scon.getPeerAddressAttribute() != null) {
			if (Asn1Cast.equalsNullSafe(pair.getState(), StreamState.Succeeded)) {
				pair.getValidPair().setNominated(true);
				pair.getValidPair().getLocalCandidate().getOnNominated().getContent();
				checkIceCompletion();
			}
			else {
				pair.setNominationRequested(true);
			}
		}
	}
	
	private void applyStreamConfig(IceMediaStream stream) {
		// The stream holds these under its own names, matched by type in the order both declare them;
		// the local ufrag and password are its sessionId and sdpSetup, the cname its canonical name.
		stream.setTimeSource(getRole());
		stream.setCandidateReady(getRtcpMux());
		stream.setIceEnabled(getBundle());
		stream.setStunEnabled(getIceLite());
		stream.setOutboundStreams(getCheckPeriod());
		stream.setCanonicalName(getLocalUsername());
		stream.setSessionId(getRemoteUsername());
		stream.setSdpSetup(getLocalPassword());
		stream.setRtpTimeout(getConnectTimeout());
		stream.setEncrypted(getAggressiveNomination());
		stream.setVirtualAdapters(getServers());
		// Runs after every value above is set on the stream.
		stream.applyStreamConfigs();
	}
	
	private void updateStreams() {
		applyStreamConfigs(getStreams());
		applyStreamConfigs(localStreams);
	}
	
	private void applyStreamConfigs(IceMediaStream[] streams) {
		// Null is skipped, which covers localStreams while the constructor is still running.
		if (streams != null) {
			for (IceMediaStream stream : streams) {
				applyStreamConfig(stream);
			}
		}
	}
	
	/**
	 * Static bridges that let handler and adapter objects built with this agent reach its private
	 * methods.
	 */
	static void invokeStopChecks(IceAgent agent, Object sender) {
		agent.stopChecks(sender);
	}
	
	static void invokeApplyCandidates(IceAgent agent, Request[] candidates, SessionDescription localDescription) {
		agent.applyCandidates(candidates, localDescription);
	}
	
	static void invokeOnDisconnected(IceAgent agent, Object sender) {
		agent.onDisconnected(sender);
	}
	
	static void invokeOnPendingCandidatesReady(IceAgent agent, Object sender) {
		agent.onPendingCandidatesReady(sender);
	}
	
	static void invokeOnLocalDisconnected(IceAgent agent, FailureInfo2 error) {
		agent.onLocalDisconnected(error);
	}
	
	static void invokeOnRemoteDisconnected(IceAgent agent, FailureInfo2 error) {
		agent.onRemoteDisconnected(error);
	}
	
	static void invokeOnRelayDisconnected(IceAgent agent, FailureInfo2 error) {
		agent.onRelayDisconnected(error);
	}
	
	static void invokeHandleStreamStateChange(IceAgent agent, IceMediaStream stream) {
		agent.handleStreamStateChange(stream);
	}
	
	static void invokeOnRelayFailure(IceAgent agent, IceMediaStream sender) {
		agent.onRelayFailure(sender);
	}
	
	static void invokeDispatchCheckRequest(IceAgent agent, Message scon, Request source, InetEndpoint host, boolean relayed) {
		agent.dispatchCheckRequest(scon, source, host, relayed);
	}
	
	static void invokeQueueCandidate(IceAgent agent, Request candidate) {
		agent.queueCandidate(candidate);
	}
	
	static void invokeSubmitRemoteCandidate(IceAgent agent, String candidate) {
		agent.submitRemoteCandidate(candidate);
	}
	
	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so no cast happens at run time and the throwable leaves
		// unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
