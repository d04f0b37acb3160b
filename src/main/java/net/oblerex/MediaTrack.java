package net.oblerex;

import java.util.ArrayList;

import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.Callback2;
import codec.binary.CollectionUtils;
import codec.binary.DecodeCallback;
import codec.binary.DnsResolver;
import codec.binary.IntHolder;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.MuteHandler;

        /** 
 Represents a MediaTrack.
*/
public  class MediaTrack extends BaseLink 
{
	/**
	 * Created on first use by doCreate or startAccept. While it is null, the send methods return
	 * -1 and startClose completes at once.
	 */
	private IceAgent controller = null;
/**
 * Indexed by each server's position in getServerAddresses(), and filled in as DNS lookups finish.
 */
private InetEndpoint[] servers;
/**
 * Number of server lookups still outstanding. It is only changed under lock once lookups are
 * running.
 */
private int pendingCount = 0;

@Override
void startAccept(final OfferMessage offer, final MuteHandler success, final Callback2 failure)
{
	// An ice-lite remote stays controlled in ICE, so this side must take the controlling role;
	// otherwise it is controlled.
	if (controller == null)
	{
		ControlRole role = ControlRole.Controlled;
		if (Messages.indexOf(offer.getDescription().getSdp(), "a=ice-lite") > -1) // if remote peer is ice-lite...
		{
			role = ControlRole.Controlling;
		}
		controller = createController(false, role);
		initController();
	}
	OfferAnswerRequest accept = new OfferAnswerRequest(offer.getDescription());
	
        accept.setFailureCallback(new AcceptFailureHandler(this,this));
        accept.setErrorCallback(new AnswerAcceptedHandler(this,this));
	OfferAnswerRequest acceptCallbacks = accept;
	// The caller's callbacks travel inside the request, and the handlers read them back by these
	// key names.
	acceptCallbacks.putValue("success", success);
	acceptCallbacks.putValue("failure", failure);
	controller.accept(acceptCallbacks);
}

@Override
void applyCandidate(IceCandidate candidate)
{
	controller.onRemoteCandidate(candidate);
}

private Object lock = new Object();

/**
 * Key under which each stream keeps its MediaDescription; storeTransceiverInfo writes it and
 * getTransceiverInfo reads it.
 */
private static String streamKey = "fm.icelink.stream";

private void initController()
{
	controller.removeStartListener(new StateHandler(this,this));
	controller.removeIceCompletedListener(new RemoteTracksHandler2(this,this));
	controller.removeLocalCandidateListener(new LocalDescriptionHandler2(this,this));
	controller.removeCandidatesDiscoveredListener(new ResolvedHandler2(this,this));
	controller.removeRtpReceivedListener(new TrackAddedHandler2(this,this));
	controller.removeDataReceivedListener(new TrackUpdatedHandler2(this,this));
	controller.removeRtcpReceivedListener(new TrackChangedHandler2(this,this));
	controller.removeErrorListener(new LinkClosedHandler(this,this));
	// Routes each controller event to the matching on... method of this link.
	controller.addStartListener(new StateChangeHandler(this,this));
	controller.addIceCompletedListener(new RemoteTracksHandler(this,this));
	controller.addLocalCandidateListener(new LocalDescriptionHandler(this,this));
	controller.addCandidatesDiscoveredListener(new ResolvedHandler(this,this));
	controller.addRtpReceivedListener(new TrackAddedHandler(this,this));
	controller.addDataReceivedListener(new TrackUpdatedHandler(this,this));
	controller.addRtcpReceivedListener(new TrackChangedHandler(this,this));
	controller.addErrorListener(new CloseHandler2(this,this));
}

@Override
void startClose(RejectReason reason, final Callback2 callback)
{
	if (controller == null)
	{
		// With no controller there is nothing to disconnect, so completion is reported straight
		// away with a null error.
		callback.invoke(null);
	}
	else
	{
		NamedCallback disconnect = new NamedCallback(reason.getText());
		disconnect.setCallback(new CompleteHandler(this,this));
		NamedCallback disconnectCallbacks = disconnect;
		// onCompleted reads the caller's callback back under "complete".
		disconnectCallbacks.putValue("complete", callback);
		controller.disconnect(disconnectCallbacks);
	}
}

private IceAgent createController(boolean local, ControlRole role)
{
	// The candidate mode becomes a boolean that is true only for CandidateMode.Early.
	return new IceAgent(local, role, servers, buildTransceivers(), super.getRelayUsernames(), super.getRelayPasswords(), super.getRelayRealms(), super.getConnectTimeout(), super.getCandidateTimeout(), super.getKeepAliveInterval(), super.getStunRequestTimeout(), super.getStunRetransmitCount(), super.getDtlsCertificate(), super.getDtlsPrivateKey(), super.getEncryptionModes(), Asn1Cast.equalsNullSafe(super.getCandidateMode(), CandidateMode.Early), super.getSendBufferSize(), super.getReceiveBufferSize(), super.getSctpMaxMessageSize(), super.getSctpStreamCount(), super.getSctpTimeout(), super.getTraceEnabled(), super.getDscpValue());
}

@Override
void doCreate(EmptyRequest request, final Callback2 success, final Callback2 failure)
{
	if (controller == null)
	{
		// The creating side is always built as local and controlling.
		controller = createController(true, ControlRole.Controlling);
		initController();
	}
	// create offer
	CallbackHolder callbacks = new CallbackHolder();
	callbacks.setOnFailure(new CreateFailureHandler(this,this));
	callbacks.setOnError(new CreateSuccessHandler(this,this));
	CallbackHolder createCallbacks = callbacks;
	createCallbacks.putValue("success", success);
	createCallbacks.putValue("failure", failure);
	controller.create(createCallbacks);
}

void onServersResolved(String[] addresses, Object closure)
{
	// The closure is the TaskOptions built in doInit. Its getTimeout() carries the parsed port and
	// its getPriority() carries the server index.
	TaskOptions options = (TaskOptions) closure;
	// An empty result falls back to the name itself if it is a literal IP address, and otherwise
	// to loopback with a warning.
	if (addresses == null || ByteArrays.length(addresses) == 0)
	{
		String address = "127.0.0.1";
		if (InetEndpoint.isIpAddress(options.getName()))
		{
			address = options.getName();
		}
		else
		{
			Log.warnFormat("Server address '{0}' could not be resolved. Defaulting to '{1}'.", new String[] { options.getName(), address });
		}
		addresses = new String[] { address };
	}
	InetEndpoint endpoint = new InetEndpoint(addresses[0], options.getTimeout());
	if (!Asn1Cast.equalsNullSafe(options.getName(), endpoint.toString()))
	{
		Log.infoFormat("Server address '{0}' resolved to {1}.", new String[] { options.getName(), endpoint.toString() });
	}
	synchronized (lock)
	{
		// Storing by index keeps the configured server order, whatever order the lookups finish
		// in.
		servers[options.getPriority()] = endpoint;
		pendingCount--;
		// Each decrement runs under lock, so only the last lookup to finish sees zero and fires
		// the handler, once.
		if (pendingCount > 0)
		{
			return;
		}
	}
	if (options.getHandler() != null)
	{
		options.getHandler().invoke(this);
	}
}

private void addTracks(Element[] capabilities, IceMediaStream stream, int port, int controlPort)
{
	MediaDescription trackInfo = MediaDescription.fromDescription(stream);
	MediaDescription[] baseTrackInfo = super.getStreams();
	// Null when there are no base streams or controlPort is out of range. For example, 2 streams
	// and controlPort 2 gives null.
	MediaDescription baseTrack = baseTrackInfo != null && controlPort < ByteArrays.length(baseTrackInfo) ? baseTrackInfo[controlPort] : null;
	getTransceiverInfo(stream).queueEvent(this, capabilities, port, controlPort, baseTrack);
	super.fireReceiveRtcp(capabilities, trackInfo, port, controlPort, baseTrack);
}

private void addTrack(RtpPacket track, IceMediaStream stream, Schema codec, int trackPort, int trackControlPort)
{
	MediaDescription trackInfo = MediaDescription.fromDescription(stream);
	// May be null when no format matches.
	MediaFormat trackFmt = findCodec(trackInfo, codec);
	MediaDescription[] baseTrackInfo = super.getStreams();
	MediaDescription baseTrack = baseTrackInfo != null && trackControlPort < ByteArrays.length(baseTrackInfo) ? baseTrackInfo[trackControlPort] : null;
	getTransceiverInfo(stream).queueFormatEvent(this, track, trackPort, trackControlPort, baseTrack, trackFmt);
	super.fireReceiveRtp(track, trackInfo, trackPort, trackControlPort, baseTrack, trackFmt);
}

private void addCandidate(Handle candidate, int sctpPort, IceMediaStream stream, int trackPort, int trackControlPort)
{
	MediaDescription trackInfo = MediaDescription.fromDescription(stream);
	MediaDescription[] baseTrackInfo = super.getStreams();
	MediaDescription baseTrack = baseTrackInfo != null && trackControlPort < ByteArrays.length(baseTrackInfo) ? baseTrackInfo[trackControlPort] : null;
	getTransceiverInfo(stream).queueIndication(this, candidate, sctpPort, trackPort, trackControlPort, baseTrack);
	super.fireReceiveSctp(candidate, sctpPort, trackInfo, trackPort, trackControlPort, baseTrack);
}

private CandidateType toCandidateType(String candidate)
{
	// Server-reflexive and peer-reflexive both count as Public, and relayed counts as Relay.
	// Anything else, including null, is Private.
	if (Asn1Cast.equalsNullSafe(candidate, CandidateTypeNames.serverReflexive()))
	{
		return CandidateType.Public;
	}
	else if (Asn1Cast.equalsNullSafe(candidate, CandidateTypeNames.peerReflexive()))
	{
		return CandidateType.Public;
	}
	else if (Asn1Cast.equalsNullSafe(candidate, CandidateTypeNames.relayed()))
	{
		return CandidateType.Relay;
	}
	return CandidateType.Private;
}

    /** 
 Determines if this connection was relayed...
 @return If this connection was relayed...
 */

public boolean isRelayed()
{
	// False when the flags are null because the list lengths differ, or when they are empty.
	boolean[] relayFlags = getRelayFlags();
	if (relayFlags != null)
	{
		for (boolean value : relayFlags)
		{
			if (value)
			{
				return true;
			}
		}
	}
	return false;
}

    /** 
 Get flag denoting which streams were relayed.
*/

public boolean[] getRelayFlags()
{
	CandidateType[] listRemote = getRemoteCandidateTypes();
	CandidateType[] listLocal = getLocalCandidateTypes();
	// Entries pair up by position, which relies on both lists walking streams and transports in
	// the same order.
	if (ByteArrays.length(listRemote) != ByteArrays.length(listLocal))
	{
		return null;
	}
	boolean[] relayFlags = new boolean[ByteArrays.length(listRemote)];
	for (int i = 0; i < ByteArrays.length(relayFlags); i++)
	{
		relayFlags[i] = Asn1Cast.equalsNullSafe(listRemote[i], CandidateType.Relay) || Asn1Cast.equalsNullSafe(listLocal[i], CandidateType.Relay);
	}
	return relayFlags;
}

    /** 
 Returns the remote candidates of the active pairs.
*/

public IceCandidate[] getRemoteTracks()
{
	// Transports without an active pair are skipped, so the array can be shorter than the
	// transport count.
	ArrayList<IceCandidate> tracks = new ArrayList<IceCandidate>();
	if (controller != null && controller.getStreams() != null)
	{
		for (IceMediaStream other : controller.getStreams())
		{
			for (MediaTransport transport : other.getStreams())
			{
				if (transport.getActivePair() != null)
				{
					Request activePair = transport.getActivePair().getRemote();
					if (activePair != null)
					{
						tracks.add(activePair.getCandidate());
					}
				}
			}
		}
	}
	return tracks.toArray(new IceCandidate[0]);
}

    /** 
 Returns the remote candidate types.
*/

public CandidateType[] getRemoteCandidateTypes()
{
	ArrayList<CandidateType> candidateTypes = new ArrayList<CandidateType>();
	if (controller != null && controller.getStreams() != null)
	{
		for (IceMediaStream other : controller.getStreams())
		{
			for (MediaTransport transport : other.getStreams())
			{
				if (transport.getActivePair() != null)
				{
					candidateTypes.add(toCandidateType(CandidateTypeNames.typeOf(transport.getActivePair().getRemote())));
				}
			}
		}
	}
	return candidateTypes.toArray(new CandidateType[0]);
}

private MediaFormat findCodec(MediaDescription media, Schema info)
{
	MediaFormat[] formats = media.getFormats();
	
        for (MediaFormat fmt : formats)
	{
		// The first format whose clock rate equals info.getCode() wins.
		if (fmt.getClockRate() == info.getCode())
		{
			return fmt;
		}
	}
	return null;
}

private IceMediaStream[] buildTransceivers()
{
	ArrayList<IceMediaStream> result = new ArrayList<IceMediaStream>();
	int firstId = 0;
	// The holder returns the next free number, so payload types continue across streams rather
	// than restarting at 96 for each one.
	int trackIndex = 96; // first dynamic payload type...
	
        MediaDescription[] streams = super.getMediaDescriptions();
	
        for (MediaDescription track : streams)
	{
		IntHolder newIdHolder = new IntHolder(0);
		// firstId++ gives the streams indexes 0, 1, 2 and so on, in local stream order.
		IceMediaStream transceiver = MediaDescription.convertToDescription(track, trackIndex, newIdHolder, servers, firstId++);
		trackIndex = newIdHolder.getValue();
		// SCTP streams take the SCTP port range; all other streams take the media port range.
		if (Asn1Cast.equalsNullSafe(transceiver.getMediaType(), ChannelOptions.Sctp))
		{
			transceiver.portMin = super.getSctpPortMin();
			transceiver.portMax = super.getSctpPortMax();
		}
		else
		{
			transceiver.portMin = super.getRtpPortMin();
			transceiver.portMax = super.getRtpPortMax();
		}
		transceiver.nextPort = track.getTimeout();
		transceiver.setRtcpMultiplexed(track.isRtcpMux());
		result.add(transceiver);
		// Stored so that events for this stream can later find its local MediaDescription.
		storeTransceiverInfo(transceiver, track);
	}
	return result.toArray(new IceMediaStream[0]);
}

    /** 
 Returns the local candidates of the active pairs.
*/

public IceCandidate[] getLocalTracks()
{
	ArrayList<IceCandidate> tracks = new ArrayList<IceCandidate>();
	if (controller != null && controller.getStreams() != null)
	{
		for (IceMediaStream other : controller.getStreams())
		{
			for (MediaTransport transport : other.getStreams())
			{
				if (transport.getActivePair() != null)
				{
					Request activePair = transport.getActivePair().getLocal();
					if (activePair != null)
					{
						tracks.add(activePair.getCandidate());
					}
				}
			}
		}
	}
	return tracks.toArray(new IceCandidate[0]);
}

    /** 
 Returns the local candidate types.
*/

public CandidateType[] getLocalCandidateTypes()
{
	ArrayList<CandidateType> candidateTypes = new ArrayList<CandidateType>();
	if (controller != null && controller.getStreams() != null)
	{
		for (IceMediaStream other : controller.getStreams())
		{
			for (MediaTransport transport : other.getStreams())
			{
				if (transport.getActivePair() != null)
				{
					candidateTypes.add(toCandidateType(CandidateTypeNames.typeOf(transport.getActivePair().getLocal())));
				}
			}
		}
	}
	return candidateTypes.toArray(new CandidateType[0]);
}

private MediaDescription getTransceiverInfo(IceMediaStream stream)
{
	// Null if the property is missing or holds something other than a MediaDescription.
	return (MediaDescription)Asn1Cast.castOrNull(stream.getProperty(streamKey), MediaDescription.class);
}

@Override
void doInit(Callback2 handler)
{
	Log.info("Link initializing with LAN/WAN support.");
	String[] servers = super.getServerAddresses();
	// With no servers configured, the link is ready at once and the handler runs synchronously.
	if (servers == null || ByteArrays.length(servers) == 0)
	{
		pendingCount = 0;
		this.servers = new InetEndpoint[pendingCount];
		if (handler != null)
		{
			handler.invoke(this);
		}
	}
	else
	{
		pendingCount = ByteArrays.length(servers);
		this.servers = new InetEndpoint[pendingCount];
		for (int i = 0; i < ByteArrays.length(servers); i++)
		{
			String server = servers[i];
			String serverAddress = null;
			int serverPort = 0;
                        
			DecodeCallback serverAddressCallback = new DecodeCallback(serverAddress);
			IntHolder serverPortCallback = new IntHolder(0);
			boolean parseSuccess = SessionConfig.parseServerAddress(server, serverAddressCallback, serverPortCallback);
			serverAddress = (String)serverAddressCallback.getValue();
			serverPort = serverPortCallback.getValue();
			// An unparsable entry is still sent for lookup, with a null name and port 0, so that
			// pendingCount can still reach zero.
			if (!parseSuccess)
			{
				Log.warnFormat("Could not parse server address '{0}'.", new String[] { server });
				serverAddress = null;
				serverPort = 0;
			}
			TaskOptions options = new TaskOptions();
			options.setHandler(handler);
			options.setName(serverAddress);
			options.setTimeout(serverPort);
			// The index travels with the lookup so the result lands in the same slot.
			options.setPriority(i);
			DnsResolver.resolve(serverAddress, new ServerResolvedHandler(this,this), options);
		}
	}
}

void onAcceptFailure(ExceptionResult2 result)
{
	String errMsg;
	// The wording depends on the controller's getTrickle().
	errMsg = controller.getTrickle() ? "Could not accept answer." : "Could not accept offer.";
	// The controller is disconnected before the failure is reported.
	controller.disconnect(new NamedCallback(errMsg));
	Callback2 failure = (Callback2)result.getValue2("failure");
	result.containsKey("success");
	result.containsKey("failure");
	// The message joins the fixed text with the cause, such as "Could not accept offer. <cause
	// message>", and keeps the cause attached.
	failure.invoke(new Exception(Messages.format("{0} {1}", (Object) errMsg, (Object)result.getError().getMessage()), result.getError()));
}

void onAnswerAccepted(TracksResult result)
{
	MuteHandler success = (MuteHandler)result.getValue1("success");
	result.containsKey("success");
	result.containsKey("failure");
	success.getContent();
}

void onLocalDescription(BiHolder data)
{
	super.handleCandidate(data.getCandidate());
}

void onLinkClosed(FlagsHolder data)
{
	String errMsg = "Link closed.";
	if (!Messages.isNullOrEmpty(data.getName()))
	{
		// A name of "timeout" gives "Link closed. (timeout)"; a null or empty name leaves the
		// plain text.
		errMsg = Messages.concat(errMsg, " (", data.getName(), ")");
	}
	super.fireDown(new Exception(errMsg), data.getName(), false, false, data.isValid(), data.isFlag(), false);
}

void onStateChange(BooleanHolder data)
{
	super.fireInit(data.isEnabled());
}

void onAddressesResolved(DQArrayHolder data)
{
	ArrayList<Credential> credentials = new ArrayList<Credential>();
	CollectionUtils.addAll(credentials, data.getEntries());
	String[] usernames = new String[CollectionUtils.size(credentials)];
	for (int i = 0; i < ByteArrays.length(usernames); i++)
	{
		usernames[i] = ((Credential)CollectionUtils.asList(credentials).get(i)).getUsername();
	}
	// The base may filter or reorder the usernames, and the credentials are rebuilt in the order
	// it returns.
	usernames = super.fireLocalAddresses(usernames);
	Credential[] localCredentials = new Credential[ByteArrays.length(usernames)];
	for (int i = 0; i < ByteArrays.length(usernames); i++)
	{
		for (Credential credential : credentials)
		{
			// A username with no match leaves a null slot. If two credentials share a username,
			// the later one wins.
			if (Asn1Cast.equalsNullSafe(usernames[i], credential.getUsername()))
			{
				localCredentials[i] = credential;
			}
		}
	}
	data.setEntries(localCredentials);
}

void onTrackUpdated(ParamsHolder data)
{
	addTracks(data.getParameters(), data.getOwner(), data.getLength(), data.getPriority());
}

void onTrackAdded(DecodeResultHolder data)
{
	addTrack(data.getFilter(), data.getTarget(), data.getSource(), data.getLimit(), data.getOffset());
}

void onTrackChanged(ContextHolder data)
{
	addCandidate(data.getScope(), data.getStart(), data.getBounds(), data.getDepth(), data.getEnd());
}

void onRemoteTracks(ArrayHolder data)
{
	ArrayList<MediaDescription> trackInfos = new ArrayList<MediaDescription>();
	for (int i = 0; i < ByteArrays.length(data.getMembers()); i++)
	{
		IceMediaStream stream = data.getMembers()[i];
		// Primary streams are left out of the published streams.
		if (!stream.isPrimary())
		{
			trackInfos.add(MediaDescription.fromDescription(stream));
		}
	}
	streams = trackInfos.toArray(new MediaDescription[0]);
	super.fireUp();
}

void onOfferFailure(TrackErrorResult result)
{
	String errMsg;
	errMsg = controller.getTrickle() ? "Could not create offer." : "Could not create answer.";
	controller.disconnect(new NamedCallback(errMsg));
	Callback2 failure = (Callback2)result.getValue2("failure");
	result.containsKey("success");
	result.containsKey("failure");
	failure.invoke(new Exception(Messages.format("{0} {1}", (Object) errMsg, (Object)result.getError().getMessage()), result.getError()));
}

void onOfferCreated(CheckDescriptor data)
{
	Callback2 success = (Callback2)data.getValue2("success");
	data.containsKey("success");
	data.containsKey("failure");
	success.invoke(data.getDescription());
}

void onCompleted(FailureInfo2 data)
{
	Callback2 complete = (Callback2)data.getValue2("complete");
	data.containsKey("complete");
	complete.invoke(data.getError());
}

@Override
int sendRtcpPackets(Element[] packets, int trackPort)
{
	if (controller == null)
	{
		return -1;
	}
	return controller.sendRtcp(packets, trackPort);
}

@Override
int sendRtpPacket(RtpPacket track, int trackPort, int sendOptions)
{
	if (controller == null)
	{
		return -1;
	}
	// The cast keeps only the low eight bits of trackPort.
	return controller.sendRtp(track, (byte)trackPort, sendOptions);
}

@Override
void sendSctpMessage(TransactionListener message, int port)
{
	controller.sendSctp(message, port);
}

private void storeTransceiverInfo(IceMediaStream stream, MediaDescription mediaInfo)
{
	stream.setProperty(streamKey, mediaInfo);
}
}
