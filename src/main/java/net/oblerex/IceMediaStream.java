/*
 * Models one media section, either RTP or SCTP, and runs its ICE lifecycle. It is built from an
 * offered SDP section or turned back into one, gathers host candidates on random even ports (plus
 * the next odd port for RTCP), and runs STUN bind and TURN allocate transactions whose results
 * return as reflexive and relayed local candidates. Most setters call refreshStreams, which copies
 * the whole configuration onto every MediaTransport component; before the constructor creates the
 * components those calls change nothing, and its final refreshStreams pushes everything at once.
 * Received RTP updates sequence and jitter statistics under rtpStatsLock, and sent RTP updates
 * counters under countersLock. Both paths then call maybeSendRtcp, which periodically sends RTCP
 * reports filled from those statistics.
 */
package net.oblerex;

import lombok.SneakyThrows;
import codec.binary.AttributeMap;
import codec.binary.Asn1Cast;
import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.CollectionUtils;
import codec.binary.Bounds;
import codec.binary.SharedRandom;
import codec.binary.DateUtil;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.TaskRunner;
import codec.binary.MapUtil;
import codec.binary.Guid;
import codec.binary.BooleanHolder;
import codec.binary.Callback;
import codec.binary.Callback2;
import codec.binary.DecodeCallback;
import codec.binary.MuteHandler;
import codec.binary.MessageSender;
import codec.binary.CompositeHandler;
import codec.binary.ChainedCall5;
import codec.binary.SocketHandle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Components are reached by component id through getStream, which maps id 1 to index 0 and id 2 to
 * index 1, so the streams array order must match the ids.
 */
class IceMediaStream extends AttributeMap
{
	/**
	 * Canonical name text; set by setSdpSetupValue from the remote cname line and written into
	 * SDES items and the outgoing cname line.
	 */
	private String username;
	/**
	 * Local crypto lines; setupEncryption appends generated ones and fromSessionDescription
	 * replaces the list with the offered ones.
	 */
	private ArrayList cryptoAttributes;
	private boolean rtcpMultiplexed;
	private String remoteUfrag;
	private String remotePassword;
	private String localUfrag;
	private String localPassword;
	/**
	 * Encryption modes this stream allows; the constructor adds Default when the list would
	 * otherwise be empty.
	 */
	private ArrayList cryptoSuites;
	/**
	 * Holds the constructor's index argument via setPacketizationTime; getIndex returns it, and
	 * fireOnDisconnect stamps it on candidates as their media index.
	 */
	private int inboundStreams;
	private int outboundStreams;
	private ArrayList mediaFormats;
	/**
	 * Set from the offered PasswordAttribute; its hash keys the STUN message integrity check and
	 * response, and it is written back as the PasswordAttribute.
	 */
	private String sdpSetup;
	private String fingerprint;
	private String remoteFingerprint;
	/**
	 * Second half of the USERNAME that handleStunRequest accepts, as "sessionId:mid".
	 */
	private String mid;
	private ChannelOptions mediaType;
	private ControlRole timeSource;
	private int maxBitrate;
	/**
	 * Receives the constructor's inboundStreams argument, which fromSessionDescription fills with
	 * 65536 or the SCTP max message size.
	 */
	private long clockOffset;
	/**
	 * Receives the constructor's packetSize argument, which fromSessionDescription fills with the
	 * SCTP port (5000 by default); buildSessionDescription writes it back into the SCTP media line
	 * and sctp attribute.
	 */
	private int mtu;
	private String cname;
	private String label;
	private boolean candidateReady;
	private boolean iceEnabled;
	private boolean stunEnabled;
	private long rtpTimeout;
	private boolean ready;
	private String sessionId;
	/**
	 * Guards pendingStops between stop and the completion callbacks.
	 */
	private Object lock3;
	/**
	 * Components whose stop has not yet completed; onStopComplete runs the caller's callback only
	 * when this reaches zero.
	 */
	private int pendingStops;
	private boolean running;
	/**
	 * One component with id 1 for SCTP or single-component streams, or two components with ids 1
	 * and 2 for RTP and RTCP.
	 */
	private MediaTransport[] streams;
	private MediaDirection direction;
	private boolean encrypted;
	private boolean primary;
	private CryptoContext cryptoContext;
	private CipherSuite[] stunServers;
	private DtlsSettings srtpHandler;
	private DtlsSettings rtpHandler;
	private DtlsSettings rtcpHandler;
	private EncryptionRole iceRole;
	/**
	 * RTP timestamp of the first packet sent (-1 until then); applySenderReport extrapolates the
	 * current RTP timestamp from it.
	 */
	private long firstSendSeq;
	/**
	 * Tick time of the first send, paired with firstSendSeq.
	 */
	private long firstSendTime;
	/**
	 * Expected-packet count at the previous report, so applyReceiverStats can compute per-interval
	 * loss.
	 */
	private long lastReceivedLost;
	/**
	 * Received-packet count at the previous report, the other half of the per-interval loss
	 * calculation.
	 */
	private long lastExtendedSeq;
	/**
	 * Previous transit value from handleRtpPacket, used to take the difference that drives the
	 * jitter estimate.
	 */
	private long lastRtpTimestamp;
	private Object timingLock;
	/**
	 * Tick time of the last RTCP report; -1 until the first maybeSendRtcp call, which only records
	 * the time.
	 */
	private long lastRtcpReportTime;
	/**
	 * NTP timestamp of the last received sender report, used for the LSR field of outgoing report
	 * blocks.
	 */
	private long remoteNtp;
	/**
	 * Local tick time when that sender report arrived, used for the DLSR field; 0 means none has
	 * arrived yet.
	 */
	private long lastSenderReportLocal;
	/**
	 * Passed to each new SocketHandle through setNextPort before binding.
	 */
	int nextPort = -1;
	/**
	 * Highest extended sequence number received; -1 until the first RTP packet, which is the
	 * condition for adding and filling report blocks.
	 */
	private long lastRtpTime;
	/**
	 * Lowest extended sequence number received, the start of the expected-packet range.
	 */
	private long firstRtpTime;
	/**
	 * Lowest RTP timestamp seen from the remote sender, the reference for transit times.
	 */
	private long remoteTimestamp;
	/**
	 * Earliest arrival time in ticks, the local reference for transit times.
	 */
	private long baseTimestamp;
	private boolean useSctp;
	private boolean requiresDtls;
	private Callback2 onOffer;
	private MuteHandler onConnect;
	private Callback2 onDisconnect;
	private Callback2 onReceive;
	private Callback2 onClose;
	private MessageSender onInvite;
	private ChainedCall5 onEvent;
	private MuteHandler onConnectionChange;
	private CompositeHandler onError;
	private MessageSender onMessage;
	/**
	 * Upper bound of the port range; starts at -1 after construction and is halved and doubled in
	 * gatherHostCandidates to draw even ports.
	 */
	int portMax;
	/**
	 * Lower bound of the port range; -1 until set.
	 */
	int portMin = -1;
	/**
	 * Highest 16-bit sequence number seen in the current cycle; -1 until the first packet.
	 */
	private long lastSeqNum;
	/**
	 * Count of received packets whose payload type matched a media format; used as the received
	 * count in reports.
	 */
	private long extendedSeqBase;
	/**
	 * Number of 16-bit sequence wraps seen, the high part of extended sequence numbers.
	 */
	private long sequenceCycles;
	/**
	 * Running interarrival jitter estimate in RTP units, smoothed by 1/16 per packet.
	 */
	private double jitter;
	private Object senderReportLock;
	/**
	 * Remote clock rate divided by 10,000,000; converts tick differences into RTP timestamp units
	 * for jitter.
	 */
	private double secondsPerTick;
	private Object rtpStatsLock;
	private long remoteSsrc;
	/**
	 * Minimum tick gap between RTCP reports in maybeSendRtcp, despite the name.
	 */
	private int rtcpIntervalMillis;
	private ServiceLevel rtpProfile;
	/**
	 * Used as the SDES item type that carries the canonical name, both when building and when
	 * filling SDES packets.
	 */
	private byte payloadType;
	/**
	 * Local clock rate divided by 10,000,000, set at the first send.
	 */
	private double secondsPerRtpUnit;
	/**
	 * Next sequence number for outgoing RTP packets that arrive without one; starts at a random
	 * value of at least 512 and wraps from 65535 to 0.
	 */
	private int sequenceCounter;
	private Object countersLock;
	/**
	 * Payload bytes sent, kept below 2^32 under countersLock.
	 */
	private long octetCount;
	/**
	 * RTP packets sent, kept below 2^32 under countersLock.
	 */
	private long packetCount;
	private InetEndpoint[] serverAddresses;
	/**
	 * Key under which a TURN request's AuthCandidates is stored on the request context so the
	 * response and error handlers can recover it.
	 */
	private String allocateArgsKey;
	private String bindArgsKey;
	/**
	 * SSRC stamped on outgoing RTP and on RTCP packets; random when the constructor receives zero
	 * or less.
	 */
	private long localSsrc;
	/**
	 * TURN credential arrays saved by gatherCandidates and handed to every AuthCandidates in
	 * startChecks.
	 */
	private String[] turnRealms;
	private String[] turnPasswords;
	private String[] turnUsernames;
	/**
	 * When non-null, ports are bound on virtual sockets from these adapters instead of real
	 * sockets.
	 */
	private VirtualAdapter[] virtualAdapters;

	/**
	 * Adds a media format.
	 */
	public void addMediaFormat(Schema value)
	{
		// Duplicates are not checked; findMediaFormat returns the first format with a matching
		// payload type.
		this.mediaFormats.add(value);
	}

	/**
	 * Rescales adapter preferences linearly onto 0..65535 and then makes every local preference
	 * unique. For example, preferences 10, 20 and 30 give factor 65535/20 = 3276.75 and values 0,
	 * 32767 and 65535. Two candidates with equal preferences give range 0, so both start at 65535
	 * and the second steps down to 65534.
	 */
	private void assignCandidatePriorities(Processor[] candidates)
	{
		// First pass records raw preferences and the minimum and maximum, with -1 marking "not yet
		// seen".
		long[] localPreferences = new long[ByteArrays.length(candidates)];
		long originalMin = -1;
		long originalMax = -1;
		for (int i = 0; i < ByteArrays.length(candidates); i++)
		{
			long localPreference = candidates[i].getAdapterPreference();
			localPreferences[i] = localPreference;
			if ((originalMin == -1) || (localPreference < originalMin))
			{
				originalMin = localPreference;
			}
			if ((originalMax == -1) || (localPreference > originalMax))
			{
				originalMax = localPreference;
			}
		}

		// Target range of local preferences.
		int targetMin = 0;
		int targetMax = 65535;
		long originalRange = originalMax - originalMin;
		double factor = 0.0;
		// A range of zero (one candidate, or all equal) leaves factor at 0, which the loop below
		// treats as "use the maximum".
		if (originalRange > 0)
		{
			factor = (double)((double)(targetMax - targetMin) / (double)originalRange);
		}

		HashMap localPreferenceTable = new HashMap();
		for (Processor candidate : candidates)
		{
			long localPreference = candidate.getAdapterPreference() - originalMin;
			// Each candidate's offset from the minimum is scaled; with factor 0 every candidate
			// starts at 65535 and only the collision loop separates them.
			if (factor == 0.0)
			{
				candidate.setLocalPreference(65535);
			}
			else
			{
				candidate.setLocalPreference((int)((double)localPreference * factor));
			}
			// On collision the value moves down by one until free; once it reaches 0 it moves up
			// instead for the rest of this candidate's search.
			boolean up = true;
			while (localPreferenceTable.containsKey(IntegerFormatter.format(Integer.valueOf(candidate.getLocalPreference()))))
			{
				if (candidate.getLocalPreference() == 0)
				{
					up = false;
				}
				int x = candidate.getLocalPreference();
				if (up)
				{
					x = x - 1;
				}
				else
				{
					x = x + 1;
				}
				candidate.setLocalPreference(x);
			}
			// Marks the final value as taken, keyed by its string form, so later candidates step
			// around it.
			MapUtil.asMap(localPreferenceTable).put(IntegerFormatter.format(Integer.valueOf(candidate.getLocalPreference())), new Object());
		}
	}

	/**
	 * Stops checks for a given IP address and if no IP address, all checks.
	 */
	public void stop(String address, boolean stopAllocators, Callback callback)
	{
		// Only RTP streams send an RTCP BYE, and the address argument is used as the goodbye
		// reason text.
		if (Asn1Cast.equalsNullSafe(getMediaType(), ChannelOptions.Rtp) == true)
		{
			this.sendGoodbye(address);
		}
		// The counter is set to the component count before any stop starts, so completions that
		// arrive during the loop cannot bring it to zero early.
		this.pendingStops = ByteArrays.length(this.getStreams());
		MediaTransport[] components = this.getStreams();
		for (MediaTransport component : components)
		{
			// Each component gets a Callback that combines this stream with the caller's callback.
			component.stop(address, stopAllocators, new Callback(new ObjectCallbackBridge(this, this), callback));
		}
	}

	/**
	 * Decrements the pending count under lock3 and returns until the last component has reported;
	 * only that final call runs the callback passed as sender, and it runs outside the lock.
	 */
	void onStopComplete(Object sender)
	{
		synchronized (this.lock3)
		{
			this.pendingStops--;
			if (this.pendingStops > 0)
			{
				return;
			}
		}
		if (sender != null)
		{
			((Callback)sender).run();
		}
	}

	/**
	 * Binds one port, returning results through holders: exactly one of allocatorHolder (a real
	 * SocketHandle) or virtualAllocatorHolder (a VirtualSocket) is set, and bindErrorHolder tells
	 * the caller whether to try another port.
	 */
	@SneakyThrows
	private void allocateAdapterPort(boolean useIPv6, String address, int port, DecodeCallback allocatorHolder, DecodeCallback virtualAllocatorHolder, BooleanHolder bindErrorHolder)
	{
		// With virtual adapters, the adapter whose IP matches the address is required; no match
		// throws instead of reporting a bind error.
		if (this.getVirtualAdapters() != null)
		{
			allocatorHolder.set(null);
			VirtualAdapter foundVirtualAdapter = null;
			for (VirtualAdapter virtualAdapter : this.getVirtualAdapters())
			{
				if (Asn1Cast.equalsNullSafe(virtualAdapter.getIpAddress(), address) == true)
				{
					foundVirtualAdapter = virtualAdapter;
					break;
				}
			}
			if (foundVirtualAdapter == null)
			{
				throw new Exception("Could not find matching virtual adapter.");
			}

			// The virtual path reports success before binding, so an exception from the virtual
			// bind propagates instead of triggering a port retry.
			bindErrorHolder.set(false);
			virtualAllocatorHolder.set(new VirtualSocket(foundVirtualAdapter));
			((VirtualSocket)virtualAllocatorHolder.get()).bind(address, port);
		}
		else
		{
			// Real sockets use IPv6 only when the source address is IPv6; any exception during
			// bind is turned into a bind error so the caller draws another port.
			virtualAllocatorHolder.set(null);
			allocatorHolder.set(new SocketHandle(useIPv6));
			((SocketHandle)allocatorHolder.get()).setNextPort(nextPort);
			try
			{
				((SocketHandle)allocatorHolder.get()).bind(address, port, bindErrorHolder);
			}
			catch (Exception ex)
			{
				bindErrorHolder.set(true);
			}
		}
	}

	/**
	 * Gathers candidates and begins connectivity checks
	 */
	public void gatherCandidates(CandidateSource[] candidateSources, String[] usernames, String[] passwords, String[] realms)
	{
		// The TURN credentials are saved first because startChecks builds every TURN allocation
		// from these fields.
		this.turnUsernames = usernames;
		this.turnPasswords = passwords;
		this.turnRealms = realms;
		ArrayList candidates = new ArrayList();
		// A source that fails to gather is logged and skipped, so the remaining sources still
		// produce candidates.
		for (CandidateSource candidateSource : candidateSources)
		{
			try
			{
				CollectionUtils.addAll(candidates, this.gatherHostCandidates(candidateSource));
			}
			catch (Exception ex)
			{
				Log.error(Messages.format("Could not gather host candidates from {0}.", (Object)candidateSource.toString()), ex);
			}
		}
		Processor[] candidateArray = (Processor[])candidates.toArray(new Processor[0]);

		// Priorities must be assigned before startChecks, because startChecks hands candidates to
		// components and listeners right away.
		this.assignCandidatePriorities(candidateArray);

		this.startChecks(candidateArray);
	}

	/**
	 * Adds the reflexive and relayed candidates from a successful allocation to the component with
	 * the host candidate's id, skipping any whose string form is already present, and reports each
	 * new one through fireOnDisconnect.
	 */
	void handleTurnPermissionResponse(AllocateInfo result)
	{
		MediaTransport selectedStream = this.getStream(result.getHostCandidate().getComponentId());
		if (this.hasCandidate(result.getReflexiveCandidate(), selectedStream) == false)
		{
			selectedStream.addLocalCandidate(result.getReflexiveCandidate(), this.getTimeSource());
			this.fireOnDisconnect(result.getReflexiveCandidate());
		}
		if (this.hasCandidate(result.getRelayCandidate(), selectedStream) == false)
		{
			selectedStream.addLocalCandidate(result.getRelayCandidate(), this.getTimeSource());
			this.fireOnDisconnect(result.getRelayCandidate());
		}
	}

	/**
	 * Same as above for a result that carries only a reflexive candidate.
	 */
	void handleTurnPermissionFailure(TransportInfo result)
	{
		MediaTransport selectedStream = this.getStream(result.getHostCandidate().getComponentId());
		if (this.hasCandidate(result.getReflexiveCandidate(), selectedStream) == false)
		{
			selectedStream.addLocalCandidate(result.getReflexiveCandidate(), this.getTimeSource());
			this.fireOnDisconnect(result.getReflexiveCandidate());
		}
	}

	/**
	 * Component ids are 1-based, so id 1 is index 0; an id greater than the component count
	 * throws.
	 */
	MediaTransport getStream(int value)
	{
		return this.getStreams()[value - 1];
	}

	/**
	 * Generates an ICE media stream from an offered session description.
	 */
	public static IceMediaStream fromSessionDescription(MediaDescription2 sdp, SessionDescription offer, InetEndpoint[] nicCandidates, int index)
	{
		// Scans the session-level attributes first and the media-level ones second, so media-level
		// values replace session-level credentials, ufrag, password, setup and direction. Crypto
		// lines from both levels accumulate. Media formats, rtcp-mux, sctp and cname come only
		// from the media level.
		ArrayList mediaFormats = new ArrayList();
		ArrayList cryptoAttributes = new ArrayList();
		IceCredentialsAttribute iceCredentials = null;
		UfragAttribute remoteSessionId = null;
		PasswordAttribute offeredSetupValue = null;
		TextAttribute iceStatus = null;
		RtcpMuxAttribute rtcpMux = null;
		SctpAttribute sctp = null;
		SctpMessageSizeAttribute sctpMessageSize = null;
		NamedAttribute cname = null;
		MediaDirection direction = MediaDirection.SendReceive;

		{
			// Direction starts as SendReceive and the last direction attribute seen wins.
			for (SdpAttribute attribute : offer.getMediaAttributes())
			{
				if (attribute instanceof CryptoAttribute)
				{
					cryptoAttributes.add((CryptoAttribute)attribute);
				}
				else if (attribute instanceof IceCredentialsAttribute)
				{
					iceCredentials = (IceCredentialsAttribute)attribute;
				}
				else if (attribute instanceof UfragAttribute)
				{
					remoteSessionId = (UfragAttribute)attribute;
				}
				else if (attribute instanceof PasswordAttribute)
				{
					offeredSetupValue = (PasswordAttribute)attribute;
				}
				else if (attribute instanceof TextAttribute)
				{
					iceStatus = (TextAttribute)attribute;
				}
				else if (attribute instanceof SendRecvAttribute)
				{
					direction = MediaDirection.SendReceive;
				}
				else if (attribute instanceof SendOnlyAttribute)
				{
					direction = MediaDirection.SendOnly;
				}
				else if (attribute instanceof RecvOnlyAttribute)
				{
					direction = MediaDirection.ReceiveOnly;
				}
				else if (attribute instanceof InactiveAttribute)
				{
					direction = MediaDirection.Inactive;
				}
			}
		}

		{
			// Unrecognised attribute types and NamedAttributes other than "cname" are ignored.
			for (SdpAttribute attribute : sdp.getMediaAttributes())
			{
				if (attribute instanceof MediaFormatAttribute)
				{
					mediaFormats.add((MediaFormatAttribute)attribute);
				}
				else if (attribute instanceof CryptoAttribute)
				{
					cryptoAttributes.add((CryptoAttribute)attribute);
				}
				else if (attribute instanceof IceCredentialsAttribute)
				{
					iceCredentials = (IceCredentialsAttribute)attribute;
				}
				else if (attribute instanceof UfragAttribute)
				{
					remoteSessionId = (UfragAttribute)attribute;
				}
				else if (attribute instanceof PasswordAttribute)
				{
					offeredSetupValue = (PasswordAttribute)attribute;
				}
				else if (attribute instanceof TextAttribute)
				{
					iceStatus = (TextAttribute)attribute;
				}
				else if (attribute instanceof RtcpMuxAttribute)
				{
					rtcpMux = (RtcpMuxAttribute)attribute;
				}
				else if (attribute instanceof SendRecvAttribute)
				{
					direction = MediaDirection.SendReceive;
				}
				else if (attribute instanceof SendOnlyAttribute)
				{
					direction = MediaDirection.SendOnly;
				}
				else if (attribute instanceof RecvOnlyAttribute)
				{
					direction = MediaDirection.ReceiveOnly;
				}
				else if (attribute instanceof InactiveAttribute)
				{
					direction = MediaDirection.Inactive;
				}
				else if (attribute instanceof IgnoredAttribute)
				{
				}
				else if (attribute instanceof SctpMessageSizeAttribute)
				{
					sctpMessageSize = (SctpMessageSizeAttribute)attribute;
				}
				else if (attribute instanceof SctpAttribute)
				{
					sctp = (SctpAttribute)attribute;
				}
				else if (attribute instanceof NamedAttribute)
				{
					NamedAttribute namedAttribute = (NamedAttribute)attribute;
					if (Asn1Cast.equalsNullSafe(namedAttribute.getName(), "cname") == true)
					{
						cname = namedAttribute;
					}
				}
			}
		}

		// Passed to the constructor as the canonical name; for SCTP it is replaced by the sctp
		// attribute's protocol when one is present.
		String mediaType = "icelink";

		// Fixed maximum stream count; an SCTP offer asking for more only produces a log entry.
		int maxBitrate = 65535;
		ChannelOptions channelType = ChannelOptions.Rtp;
		// Any protocol text containing "SCTP" makes this an SCTP stream.
		int sctpDescriptionType = Messages.indexOf(sdp.getMedia().getProtocol(), "SCTP");
		if (sctpDescriptionType >= 0)
		{
			channelType = ChannelOptions.Sctp;
		}

		// SCTP sections carry no media formats, so the array is empty; RTP sections get one Schema
		// per format line, in order.
		Schema[] formatArray = null;
		if (Asn1Cast.equalsNullSafe(channelType, ChannelOptions.Sctp) == true)
		{
			if (sctp != null)
			{
				mediaType = sctp.getProtocol();
			}
			formatArray = new Schema[0];
		}
		else
		{
			formatArray = new Schema[CollectionUtils.size(mediaFormats)];
			for (int x = 0; x < CollectionUtils.size(mediaFormats); x++)
			{
				MediaFormatAttribute format = (MediaFormatAttribute)CollectionUtils.asList(mediaFormats).get(x);
				formatArray[x] = new Schema(format.getPayloadType(), format.getEncodingName(), format.getClockRate(), format.getEncodingParameters());
			}
		}

		ArrayList encryptionModes = new ArrayList();
		// The presence of an IceCredentialsAttribute becomes the constructor's DTLS flag.
		boolean iceCheckingRequired = iceCredentials != null;
		for (CryptoAttribute cryptoAttribute : (ArrayList<CryptoAttribute>)cryptoAttributes)
		{
			if (Asn1Cast.equalsNullSafe(cryptoAttribute.getCryptoSuite(), CryptoSuiteNames.getDefaultSuite()) == true)
			{
				encryptionModes.add(EncryptionMode.Default);
			}
			else if (Asn1Cast.equalsNullSafe(cryptoAttribute.getCryptoSuite(), CryptoSuiteNames.getAes128WeakSuite()) == true)
			{
				encryptionModes.add(EncryptionMode.Aes128Weak);
			}
			else if (Asn1Cast.equalsNullSafe(cryptoAttribute.getCryptoSuite(), CryptoSuiteNames.getNullStrongSuite()) == true)
			{
				encryptionModes.add(EncryptionMode.NullStrong);
			}
			else if (Asn1Cast.equalsNullSafe(cryptoAttribute.getCryptoSuite(), CryptoSuiteNames.getNullWeakSuite()) == true)
			{
				encryptionModes.add(EncryptionMode.NullWeak);
			}
		}
		// Only the four named suites map to modes; unknown suites are dropped. With no recognised
		// suite and no credentials attribute, the stream falls back to Null mode.
		if ((CollectionUtils.size(encryptionModes) == 0) && (iceCheckingRequired == false))
		{
			encryptionModes.add(EncryptionMode.Null);
		}

		// Setup values other than active or passive, or no setup attribute at all, leave the role
		// at Default.
		EncryptionRole iceRole = EncryptionRole.Default;
		if (iceStatus != null)
		{
			if (Asn1Cast.equalsNullSafe(iceStatus.getValue(), SetupRoles.getActive()) == true)
			{
				iceRole = EncryptionRole.Active;
			}
			else if (Asn1Cast.equalsNullSafe(iceStatus.getValue(), SetupRoles.getPassive()) == true)
			{
				iceRole = EncryptionRole.Passive;
			}
		}

		// Defaults are used unless the SCTP or RTP branch below overrides them.
		ServiceLevel profile = ServiceLevel.Extended;
		boolean requiresDtls = false;
		int packetizationTime = 5000;
		long localSsrc = 65536;
		if (Asn1Cast.equalsNullSafe(channelType, ChannelOptions.Sctp) == true)
		{
			if (sctp != null)
			{
				packetizationTime = sctp.getPort();
				if (maxBitrate < sctp.getStreamCount())
				{
					Log.error(Messages.format("Remote client requests {0} inbound streams, while this client is setup to accept {1} streams.", Integer.valueOf(sctp.getStreamCount()), Integer.valueOf(maxBitrate)));
				}
			}
			if (sctpMessageSize != null)
			{
				localSsrc = sctpMessageSize.getMaxMessageSize();
			}
		}
		else
		{
			requiresDtls = rtcpMux != null;
			profile = MediaLine.parseProfile(sdp.getMedia().getProtocol());
		}

		// The cname line's number, which buildSessionDescription fills with the local SSRC; 0
		// makes the constructor draw a random SSRC.
		long mtu = 0;
		if (cname != null)
		{
			mtu = cname.getNumber();
		}

		// Arguments bind by position: iceCheckingRequired becomes the DTLS flag, requiresDtls
		// (rtcp-mux present) becomes useSctp and makes the stream single-component, localSsrc
		// becomes clockOffset, mtu becomes the local SSRC, and index is stored as the media index.
		// An SCTP section without credentials throws here.
		IceMediaStream iceMediaStream = new IceMediaStream(nicCandidates, formatArray, sdp.getMedia().getMediaType(), channelType, profile, direction, (EncryptionMode[])encryptionModes.toArray(new EncryptionMode[0]), iceRole, iceCheckingRequired, requiresDtls, mediaType, maxBitrate, packetizationTime, localSsrc, mtu, index);
		// Replaces the constructor's empty list with the offered crypto lines, so negotiateCrypto
		// sees them as this stream's attributes.
		iceMediaStream.setCryptoAttributes(cryptoAttributes);
		if (iceCredentials != null)
		{
			iceMediaStream.applyRemoteCredentials(iceCredentials);
		}
		// A media port of 0 marks the stream primary, which isUnsupported reports.
		if (sdp.getMedia().getPort() == 0)
		{
			iceMediaStream.setPrimary(true);
		}
		// The cname text becomes the canonical name used in SDES items.
		if (cname != null)
		{
			iceMediaStream.setSdpSetupValue(cname.getValue());
		}
		// The ufrag value becomes sessionId, the first half of the expected STUN USERNAME.
		if (remoteSessionId != null)
		{
			iceMediaStream.setSessionId(remoteSessionId.getValue());
		}
		// The password value becomes sdpSetup, which keys STUN message integrity.
		if (offeredSetupValue != null)
		{
			iceMediaStream.setSdpSetup(offeredSetupValue.getValue());
		}
		return iceMediaStream;
	}

	/**
	 * Generates one or more ICE media streams from an offered session description.
	 */
	public static IceMediaStream[] fromSessionDescriptions(MediaDescription2[] sdps, SessionDescription offer, InetEndpoint[] nicCandidates)
	{
		// Streams are indexed 0, 1, 2 and so on in the order of the media sections.
		int index = 0;
		ArrayList iceMediaStreams = new ArrayList();
		for (MediaDescription2 sdp : sdps)
		{
			iceMediaStreams.add(IceMediaStream.fromSessionDescription(sdp, offer, nicCandidates, index++));
		}
		return (IceMediaStream[])iceMediaStreams.toArray(new IceMediaStream[0]);
	}

	/**
	 * Draws random even ports until one binds (plus the next odd port for two-component streams).
	 * It returns one candidate per component, or throws once every even port in the range has
	 * failed.
	 */
	@SneakyThrows
	private Processor[] gatherHostCandidates(CandidateSource candidateSource)
	{
		ArrayList candidates = new ArrayList();
		int portCandidate = 0;
		boolean retry = true;
		ArrayList takenPorts = new ArrayList();

		// The address family of the source picks an IPv6 or IPv4 socket.
		boolean useIPv6 = Asn1Cast.equalsNullSafe(IpAddressParser.getAddressFamily(candidateSource.getIPAddress()), AddressFamily.IPv6);
		while (retry == true)
		{
			// Halving the bounds and doubling the draw keeps ports even; for example, portMin
			// 10000 and portMax 10010 give bounds 5000 and 5006, so candidates are even ports up
			// to 10010.
			portCandidate = SharedRandom.nextIntRange(this.portMin / 2, (this.portMax / 2) + 1) * 2;
			// A port that already failed is redrawn without binding again; this path skips the
			// exhaustion check below.
			if (takenPorts.contains(IntegerFormatter.format(Integer.valueOf(portCandidate))) == true)
			{
				continue;
			}

			DecodeCallback allocatorHolder = new DecodeCallback(null);
			DecodeCallback virtualAllocatorHolder = new DecodeCallback(null);
			// The holder starts true, so the port counts as failed unless allocateAdapterPort
			// clears it.
			BooleanHolder bindErrorHolder = new BooleanHolder(retry);
			this.allocateAdapterPort(useIPv6, candidateSource.getIPAddress(), portCandidate, allocatorHolder, virtualAllocatorHolder, bindErrorHolder);
			SocketHandle rtpAllocator = (SocketHandle)allocatorHolder.get();
			VirtualSocket virtualRtpAllocator = (VirtualSocket)virtualAllocatorHolder.get();
			retry = bindErrorHolder.get();
			// Only a failed RTP port is remembered; a failed RTCP port below closes the RTP socket
			// and redraws without recording either port.
			if (retry == true)
			{
				takenPorts.add(IntegerFormatter.format(Integer.valueOf(portCandidate)));
			}
			else
			{
				// Two-component streams also need port+1 for RTCP; streams marked useSctp or SCTP
				// media use a single port.
				if ((this.isSctp() == false) && (Asn1Cast.equalsNullSafe(this.getMediaType(), ChannelOptions.Sctp) == false))
				{
					DecodeCallback rtcpAllocatorHolder = new DecodeCallback(null);
					DecodeCallback virtualRtcpAllocatorHolder = new DecodeCallback(null);
					BooleanHolder retryHolder = new BooleanHolder(retry);
					this.allocateAdapterPort(useIPv6, candidateSource.getIPAddress(), portCandidate + 1, rtcpAllocatorHolder, virtualRtcpAllocatorHolder, retryHolder);
					SocketHandle rtcpAllocator = (SocketHandle)rtcpAllocatorHolder.get();
					VirtualSocket virtualRtcpAllocator = (VirtualSocket)virtualRtcpAllocatorHolder.get();
					retry = retryHolder.get();
					// Releases the RTP socket so the next draw starts clean.
					if (retry == true)
					{
						if (rtpAllocator != null)
						{
							rtpAllocator.close();
						}
						if (virtualRtpAllocator != null)
						{
							virtualRtpAllocator.close();
						}
					}
					else
					{
						// Component ids come from the streams array, so the pair matches
						// components 1 and 2.
						candidates.add(new Processor(rtpAllocator, virtualRtpAllocator, this.getStreams()[0].getComponentId(), "udp", 0, candidateSource.getAdapterPreference(), candidateSource.getAdapterName(), this.getMediaType()));
						candidates.add(new Processor(rtcpAllocator, virtualRtcpAllocator, this.getStreams()[1].getComponentId(), "udp", 0, candidateSource.getAdapterPreference(), candidateSource.getAdapterName(), this.getMediaType()));
					}
				}
				else
				{
					candidates.add(new Processor(rtpAllocator, virtualRtpAllocator, this.getStreams()[0].getComponentId(), "udp", 0, candidateSource.getAdapterPreference(), candidateSource.getAdapterName(), this.getMediaType()));
				}
			}

			// Gives up once the failed ports equal the number of even candidates that can be
			// drawn from the range, since only even candidates are counted.
			if (CollectionUtils.size(takenPorts) == ((this.portMax / 2) - (this.portMin / 2) + 1))
			{
				throw new Exception("All ports are in use.");
			}
		}
		// The loop exits only when retry is false, so on return the list holds either one
		// candidate or an RTP and RTCP pair.
		return (Processor[])candidates.toArray(new Processor[0]);
	}

	String getUsername()
	{
		return this.username;
	}

	/**
	 * The read-only flag that indicates whether this ICE media stream is running or not.
	 */
	public boolean isRunning()
	{
		return this.running;
	}

	MediaTransport[] getStreams()
	{
		return this.streams;
	}

	/**
	 * The crypto attribute available for this stream.
	 */
	public CryptoAttribute[] getCryptoAttributes()
	{
		return (CryptoAttribute[])this.cryptoAttributes.toArray(new CryptoAttribute[0]);
	}

	MediaDirection getDirection()
	{
		return this.direction;
	}

	boolean isEncrypted()
	{
		return this.encrypted;
	}

	/**
	 * The flag that indicates if this stream is the primary stream.
	 */
	public boolean isPrimary()
	{
		return this.primary;
	}

	boolean isRtcpMultiplexed()
	{
		return this.rtcpMultiplexed;
	}

	CryptoContext getCryptoContext()
	{
		return this.cryptoContext;
	}

	CipherSuite[] getStunServers()
	{
		return this.stunServers;
	}

	DtlsSettings getSrtpHandler()
	{
		return this.srtpHandler;
	}

	String getRemoteUfrag()
	{
		return this.remoteUfrag;
	}

	String getRemotePassword()
	{
		return this.remotePassword;
	}

	String getLocalUfrag()
	{
		return this.localUfrag;
	}

	String getLocalPassword()
	{
		return this.localPassword;
	}

	DtlsSettings getRtpHandler()
	{
		return this.rtpHandler;
	}

	DtlsSettings getRtcpHandler()
	{
		return this.rtcpHandler;
	}

	/**
	 * The crypto suite available for this stream.
	 */
	public EncryptionMode[] getCryptoSuites()
	{
		return (EncryptionMode[])this.cryptoSuites.toArray(new EncryptionMode[0]);
	}

	/**
	 * The ice role to play i.e. active, passive
	 */
	public EncryptionRole getIceRole()
	{
		return this.iceRole;
	}

	/**
	 * The ice authentication credentials available for this stream.
	 */
	public IceCredentialsAttribute getIceCredentials()
	{
		// Non-null only when both remote fields are set. setupEncryption fills them with a hash
		// name and the certificate fingerprint, and applyRemoteCredentials fills them from a
		// parsed attribute; buildSessionDescription treats a non-null result as DTLS capability.
		if ((this.getRemotePassword() != null) && (this.getRemoteUfrag() != null))
		{
			return new IceCredentialsAttribute(this.getRemotePassword(), this.getRemoteUfrag());
		}
		return null;
	}

	int getInboundStreams()
	{
		return this.inboundStreams;
	}

	int getOutboundStreams()
	{
		return this.outboundStreams;
	}

	/**
	 * Returns the first format with the payload type, or null; handleRtpPacket drops packets when
	 * this returns null.
	 */
	private Schema findMediaFormat(byte payloadType)
	{
		for (Schema mediaFormat : this.getMediaFormats())
		{
			if (mediaFormat.getPayloadType() == payloadType)
			{
				return mediaFormat;
			}
		}
		return null;
	}

	/**
	 * The media formats available for this stream.
	 */
	public Schema[] getMediaFormats()
	{
		// Returns a new array each call, so changes to the array do not reach the list.
		return (Schema[])this.mediaFormats.toArray(new Schema[0]);
	}

	boolean isSctp()
	{
		return this.useSctp;
	}

	/**
	 * Returns a value indicating whether this stream requires a DTLS handshake.
	 */
	public boolean getRequiresDtls()
	{
		return this.requiresDtls;
	}

	Callback2 getOnOffer()
	{
		return this.onOffer;
	}

	MuteHandler getOnConnect()
	{
		return this.onConnect;
	}

	Callback2 getOnDisconnect()
	{
		return this.onDisconnect;
	}

	Callback2 getOnReceive()
	{
		return this.onReceive;
	}

	Callback2 getOnClose()
	{
		return this.onClose;
	}

	MessageSender getOnInvite()
	{
		return this.onInvite;
	}

	ChainedCall5 getOnEvent()
	{
		return this.onEvent;
	}

	MuteHandler getOnConnectionChange()
	{
		return this.onConnectionChange;
	}

	CompositeHandler getOnError()
	{
		return this.onError;
	}

	MessageSender getOnMessage()
	{
		return this.onMessage;
	}

	String getSdpSetup()
	{
		return this.sdpSetup;
	}

	String getFingerprint()
	{
		return this.fingerprint;
	}

	String getRemoteFingerprint()
	{
		return this.remoteFingerprint;
	}

	String getMid()
	{
		return this.mid;
	}

	ChannelOptions getMediaType()
	{
		return this.mediaType;
	}

	/**
	 * Widens a 16-bit RTP sequence number to cycles*65536+seq. For example, with lastSeqNum 65000
	 * and cycles 0, an arriving 10 counts as a wrap, so cycles becomes 1 and the result is 65546.
	 */
	private long extendSequenceNumber(int sequenceNumber)
	{
		// The first packet sets the reference and is returned unchanged, with cycles left at 0.
		if (this.lastSeqNum == -1)
		{
			this.lastSeqNum = sequenceNumber;
			return sequenceNumber;
		}

		long extendedSequenceNumber = 0;
		// While the reference is in the lower half, a much larger number is a late packet from the
		// previous cycle: it uses cycles-1 and leaves the reference untouched, so with lastSeqNum
		// 5, cycles 1 and seq 65530 the result is 65530.
		if (this.lastSeqNum < 32768) // 2^15
		{
			if ((sequenceNumber - this.lastSeqNum) > 32768) // 2^15
			{
				//wrap around
				extendedSequenceNumber = (this.sequenceCycles - 1) % 4294967296L; //2^32
			}
			else
			{
				extendedSequenceNumber = this.sequenceCycles;
				this.lastSeqNum = Bounds.max(this.lastSeqNum, sequenceNumber);
			}
		}
		else
		{
			// While the reference is in the upper half, a number more than 32768 below it starts a
			// new cycle, and both the reference and the cycle count advance.
			if ((this.lastSeqNum - 32768) > sequenceNumber) // 2^15
			{
				//wrap around
				extendedSequenceNumber = (this.sequenceCycles + 1) % 4294967296L; //2^32
				this.lastSeqNum = sequenceNumber;
				this.sequenceCycles = extendedSequenceNumber;
			}
			else
			{
				extendedSequenceNumber = this.sequenceCycles;
				this.lastSeqNum = Bounds.max(this.lastSeqNum, sequenceNumber);
			}
		}

		// Combines the cycle count and the 16-bit number into the extended value.
		extendedSequenceNumber = 65536 * extendedSequenceNumber; //2^16
		extendedSequenceNumber += sequenceNumber;
		return extendedSequenceNumber;
	}

	/**
	 * Receive-only streams report as receivers and all other directions as senders. Fields are
	 * filled later, when sendRtcpPackets passes the report through applySenderReport or
	 * applyReceiverReport.
	 */
	private ReceiverStats createRtcpReport()
	{
		ReceiverStats report = null;
		if (Asn1Cast.equalsNullSafe(this.getDirection(), MediaDirection.ReceiveOnly) == true)
		{
			Log.debug("Generating RTCP receiver report.");
			report = new ReceiverReportPacket();
		}
		else
		{
			Log.debug("Generating RTCP sender report.");
			report = new SenderReportPacket();
		}

		// A report block is added only after RTP has been received, since its statistics come from
		// received packets.
		if (this.lastRtpTime > -1)
		{
			report.setReportBlocks(new ReportBlock[]{
				new ReportBlock()
			});
		}

		return report;
	}

	ControlRole getTimeSource()
	{
		return this.timeSource;
	}

	/**
	 * With two components, RTCP goes out on component 2; with one, everything shares component 1.
	 */
	private MediaTransport getPrimaryStream()
	{
		return (ByteArrays.length(this.getStreams()) == 1) ? this.getStreams()[0] : this.getStreams()[1];
	}

	/**
	 * RTP is sent on component 1.
	 */
	private MediaTransport getDefaultStream()
	{
		return this.getStreams()[0];
	}

	ServiceLevel getRtpProfile()
	{
		return this.rtpProfile;
	}

	int getMaxBitrate()
	{
		return this.maxBitrate;
	}

	/**
	 * SCTP messages are sent on component 1.
	 */
	private MediaTransport getFallbackStream()
	{
		return this.getStreams()[0];
	}

	long getClockOffset()
	{
		return this.clockOffset;
	}

	int getMtu()
	{
		return this.mtu;
	}

	String getCname()
	{
		return this.cname;
	}

	/**
	 * Builds a single chunk for the local SSRC with one item whose type is payloadType and whose
	 * text is the canonical name; sendRtcpPackets inserts it at index 1.
	 */
	private SdesPacket createSourceDescription()
	{
		SdesPacket sourceDescription = new SdesPacket();
		SdesChunk[] chunks = new SdesChunk[1];
		SdesChunk chunk = new SdesChunk();
		chunk.setSsrc(this.getLocalSsrc());
		SdesItem[] items = new SdesItem[1];
		SdesItem item = new SdesItem();
		item.setType(this.payloadType);
		item.setText(this.getUsername());
		items[0] = item;
		chunk.setItems(items);
		chunks[0] = chunk;
		sourceDescription.setChunks(chunks);
		return sourceDescription;
	}

	String getLabel()
	{
		return this.label;
	}

	InetEndpoint[] getServerAddresses()
	{
		return this.serverAddresses;
	}

	/**
	 * Returned by the send methods when the component's send returns -1, to tell a closed socket
	 * apart from other failures (-1).
	 */
	public static int getSocketClosedCode()
	{
		return -2;
	}

	boolean isCandidateReadyGet()
	{
		return this.candidateReady;
	}

	boolean isIceEnabledGet()
	{
		return this.iceEnabled;
	}

	boolean isStunEnabledGet()
	{
		return this.stunEnabled;
	}

	/**
	 * The local ssrc
	 */
	public long getLocalSsrc()
	{
		return this.localSsrc;
	}

	long getRtpTimeout()
	{
		return this.rtpTimeout;
	}

	boolean isReady()
	{
		return this.ready;
	}

	String getSessionId()
	{
		return this.sessionId;
	}

	VirtualAdapter[] getVirtualAdapters()
	{
		return this.virtualAdapters;
	}

	/**
	 * Creates a new instance of an ice media stream.
	 */
	@SneakyThrows
	public IceMediaStream(InetEndpoint[] addresses, Schema[] formats, String type, ChannelOptions mediaType, ServiceLevel profile, MediaDirection direction, EncryptionMode[] cryptoSuites, EncryptionRole role, boolean requiresDtls, boolean useSctp, String id, int bitrate, int packetSize, long inboundStreams, long outboundStreams, int index)
	{
		// Initialises counters and statistics with -1 meaning "not yet seen" before any
		// validation, and creates the locks used by the send, receive and stop paths.
		this.portMax = -1;
		this.allocateArgsKey = "fm.icelink.icemediastream.serverallocateargs";
		this.bindArgsKey = "fm.icelink.icemediastream.serverbindArgs";
		this.cryptoSuites = new ArrayList();
		this.cryptoAttributes = new ArrayList();
		this.mediaFormats = new ArrayList();
		// A random starting sequence number for outgoing RTP.
		this.sequenceCounter = SharedRandom.nextIntBelow(64512) + 512;
		this.packetCount = 0;
		this.octetCount = 0;
		this.countersLock = new Object();
		this.firstSendSeq = -1;
		this.firstSendTime = -1;
		this.secondsPerRtpUnit = -1;
		this.lastRtcpReportTime = -1;
		this.timingLock = new Object();
		// Compared against tick differences in maybeSendRtcp.
		this.rtcpIntervalMillis = 10000000;
		this.payloadType = 1;
		this.remoteSsrc = -1;
		this.firstRtpTime = -1;
		this.lastRtpTime = -1;
		this.extendedSeqBase = 0;
		this.lastExtendedSeq = 0;
		this.lastReceivedLost = 0;
		this.lastRtpTimestamp = 0;
		this.jitter = 0;
		this.remoteNtp = 0;
		this.lastSenderReportLocal = 0;
		this.remoteTimestamp = -1;
		this.baseTimestamp = -1;
		this.secondsPerTick = -1;
		this.rtpStatsLock = new Object();
		this.senderReportLock = new Object();
		this.lastSeqNum = -1;
		this.sequenceCycles = 0;
		this.pendingStops = 0;
		this.lock3 = new Object();
		// These three arguments are checked before any setter runs; a null one throws and nothing
		// else is configured.
		if (addresses == null)
		{
			throw new Exception("serverAddresses cannot be null.");
		}
		else if (formats == null)
		{
			throw new Exception("mediaFormats cannot be null.");
		}
		else if (type == null)
		{
			throw new Exception("sdpMediaType cannot be null.");
		}
		else
		{
			// The DTLS flag survives only if every supplied mode is Default; an empty mode array
			// keeps it.
			if (requiresDtls)
			{
				{
					for (EncryptionMode supportedCryptoSuite : cryptoSuites)
					{
						if (Asn1Cast.equalsNullSafe(supportedCryptoSuite, EncryptionMode.Default) == false)
						{
							requiresDtls = false;
						}
					}
				}
			}
			// Zero or negative asks for a random SSRC: four random bytes read as an unsigned
			// 32-bit value.
			if (outboundStreams <= 0)
			{
				// pick a random local SSRC when none was given
				byte[] localSsrcHash = new byte[4];
				SharedRandom.nextBytes(localSsrcHash);
				outboundStreams = codec.binary.BinaryCodec.readUInt32(localSsrcHash, 0);
			}
			this.setLocalSsrc(outboundStreams);
			this.setServerAddresses(addresses);
			this.setLabel(type);
			// The index is stored through setPacketizationTime and read back by getIndex.
			this.setPacketizationTime(index);
			this.setRtpProfile(profile);
			this.setDirection(direction);
			this.setMediaType(mediaType);
			// SCTP streams require the DTLS flag, which is checked after the mode filter above and
			// after several fields are already set.
			if ((Asn1Cast.equalsNullSafe(mediaType, ChannelOptions.Sctp) == true) && (requiresDtls == false))
			{
				throw new Exception("SCTP streams require DTLS.");
			}
			CollectionUtils.addAll(this.cryptoSuites, cryptoSuites);
			CollectionUtils.addAll(this.mediaFormats, formats);
			this.setIceRole(role);
			this.setRequiresDtls(requiresDtls);
			this.setSctp(useSctp);
			this.setCname(id);
			this.setMaxBitrate(bitrate);
			this.setMtu(packetSize);
			this.setClockOffset(inboundStreams);
			// Added after the DTLS filter, so an empty mode array yields both Default and a kept
			// DTLS flag.
			if (CollectionUtils.size(this.cryptoSuites) == 0)
			{
				this.cryptoSuites.add(EncryptionMode.Default);
			}
			// The component count decides how many candidates gatherHostCandidates produces and
			// where RTCP is sent.
			if ((this.isSctp() == true) || (Asn1Cast.equalsNullSafe(this.getMediaType(), ChannelOptions.Sctp) == true))
			{
				this.setStreams(new MediaTransport[]{
					new MediaTransport(1)
				});
			}
			else
			{
				this.setStreams(new MediaTransport[]{
					new MediaTransport(1),
					new MediaTransport(2)
				});
			}
			// Earlier setters ran while streams was null and changed no component; this call
			// pushes their values to the new components.
			this.refreshStreams();
		}
	}

	/**
	 * Negotiates encryption with the specified remote stream.
	 */
	public void negotiateWith(IceMediaStream remoteStream)
	{
		// May throw when no compatible security is found, leaving the components' SRTP contexts
		// unchanged.
		this.negotiateCrypto(remoteStream);
	}

	/**
	 * A side counts as secure when it has crypto lines or requires DTLS. Both insecure installs a
	 * Null context on every component. Local secure with remote insecure throws. Local insecure
	 * with remote secure throws, naming DTLS or the remote suites. Both secure either defers to
	 * DTLS or picks a shared suite.
	 */
	@SneakyThrows
	private void negotiateCrypto(IceMediaStream remoteStream)
	{
		boolean localSecure = ByteArrays.length(this.getCryptoAttributes()) > 0 || this.getRequiresDtls();
		boolean remoteSecure = ByteArrays.length(remoteStream.getCryptoAttributes()) > 0 || remoteStream.getRequiresDtls();

		if ((localSecure == false) && (remoteSecure == false))
		{
			//If both the local and remote streams are unsecure, then this stream is unsecure.
			SrtpContext cryptoParams = new SrtpContext(this.getMediaType(), EncryptionMode.Null, null, null, null, null);
			{
				for (MediaTransport stream : this.getStreams())
				{
					stream.setSrtpContext(cryptoParams);
				}
			}
		}
		else if ((localSecure == true) && (remoteSecure == true))
		{
			//Both the local and remote streams have some form of encryption. We need to determine
			//the compatible encryption standard to use.
			if (this.getRequiresDtls() == true && remoteStream.getRequiresDtls() == true)
			{
				//Both streams use DTLS; there is no crypto suite to negotiate.
			}
			else
			{
				// Local lines take precedence in order: with local [Default, Aes128Weak] and
				// remote [Aes128Weak], Default finds no match and Aes128Weak is chosen.
				boolean negotiationSuccessful = false;
				for (CryptoAttribute localCrypto : this.getCryptoAttributes())
				{
					for (CryptoAttribute remoteCrypto : remoteStream.getCryptoAttributes())
					{
						if (Asn1Cast.equalsNullSafe(localCrypto.getCryptoSuite(), remoteCrypto.getCryptoSuite()) == true)
						{
							// Both sides' keys and salts go into one context, and every component
							// shares it.
							if ((Asn1Cast.equalsNullSafe(localCrypto.getCryptoSuite(), CryptoSuiteNames.getDefaultSuite()) == true) || (Asn1Cast.equalsNullSafe(localCrypto.getCryptoSuite(), CryptoSuiteNames.getAes128WeakSuite()) == true) || (Asn1Cast.equalsNullSafe(localCrypto.getCryptoSuite(), CryptoSuiteNames.getNullStrongSuite()) == true) || (Asn1Cast.equalsNullSafe(localCrypto.getCryptoSuite(), CryptoSuiteNames.getNullWeakSuite()) == true))
							{
								SrtpContext cryptoParams = new SrtpContext(this.getMediaType(), CryptoSuiteNames.toEncryptionMode(localCrypto.getCryptoSuite()), localCrypto.getKey(), localCrypto.getSalt(), remoteCrypto.getKey(), remoteCrypto.getSalt());
								{
									for (MediaTransport stream : this.getStreams())
									{
										stream.setSrtpContext(cryptoParams);
									}
								}
								negotiationSuccessful = true;
								break;
							}
							else
							{
								// A shared but unrecognised suite is logged and the search
								// continues with the next pair.
								Log.error("A common encryption standard was detected but not recognized: {0}", new String[]{localCrypto.getCryptoSuite()});
							}
						}
					}
					if (negotiationSuccessful == true)
					{
						break;
					}
				}
				// Reached only when no pair of lines shared a recognised suite, including when one
				// side has none.
				if (negotiationSuccessful == false)
				{
					throw new Exception("A common encryption standard could not be negotiated.");
				}
			}
		}
		else if ((localSecure == true) && (remoteSecure == false))
		{
			throw new Exception("Remote stream is not secure.");
		}
		else if ((localSecure == false) && (remoteSecure == true))
		{
			// DTLS is named when the remote side requires it; otherwise the message lists the
			// remote suite names.
			if (remoteStream.getRequiresDtls() == true)
			{
				throw new Exception("Remote stream requires a secure connection using DTLS.");
			}
			else
			{
				ArrayList remoteCryptoSuites = new ArrayList();
				for (CryptoAttribute crypto : remoteStream.getCryptoAttributes())
				{
					remoteCryptoSuites.add(crypto.getCryptoSuite());
				}
				throw new Exception(Messages.format("Remote stream requires a secure connection using one of the following crypto suites: {0}", (Object)Messages.join(", ", (String[])remoteCryptoSuites.toArray(new String[0]))));
			}
		}
	}

	/**
	 * Sets up encryption.
	 */
	public void setupEncryption(boolean enablePassiveMode)
	{
		// The argument is stored as the ready flag; only a true value configures DTLS on the
		// components and requires a non-null crypto context.
		this.setReady(enablePassiveMode);
		if (this.isReady() == true)
		{
			{
				for (MediaTransport stream : this.getStreams())
				{
					// Every component gets the same role, time source, modes, certificate and
					// handlers.
					stream.configure(this.getIceRole(), this.getTimeSource(), this.getCryptoSuites(), this.getCryptoContext().getCertificate(), this.getStunServers(), this.getRtcpHandler(), this.getRtpHandler(), this.getSrtpHandler());
				}
			}
			// Sets the hash name and local certificate fingerprint into the remote fields, which
			// makes getIceCredentials non-null, so buildSessionDescription advertises DTLS and
			// omits crypto lines.
			this.setRemotePassword("sha-256");
			this.setRemoteUfrag(this.getCryptoContext().getCertificateDetails().getFingerprint());
		}
		// Generates a fresh SDES line with tag 1 for each recognised mode, appended to any
		// existing lines, so repeated calls add more.
		ArrayList crypto = new ArrayList();
		for (EncryptionMode cryptoSuite : this.getCryptoSuites())
		{
			EncryptionMode supportedCryptoSuite = cryptoSuite;
			if ((supportedCryptoSuite == EncryptionMode.Default) || (supportedCryptoSuite == EncryptionMode.Aes128Weak) || (supportedCryptoSuite == EncryptionMode.NullStrong) || (supportedCryptoSuite == EncryptionMode.NullWeak))
			{
				// Key material is the hex digits of a fresh GUID with dashes removed.
				byte[] index = ArrayCopy.fromHex(Guid.newGuid().toString().replace("-", ""));
				// Salt is the first 14 bytes of another GUID.
				byte[] salt = ArrayCopy.subArray(ArrayCopy.fromHex(Guid.newGuid().toString().replace("-", "")), 0, 14);
				String cryptoSuiteName = CryptoSuiteNames.toSuiteName(cryptoSuite);
				crypto.add(new CryptoAttribute(1, cryptoSuiteName).setKeyAndSalt(index, salt));
			}
		}
		CollectionUtils.addAll(this.cryptoAttributes, crypto.toArray(new CryptoAttribute[0]));
	}

	/**
	 * Candidates match by their string form, not by identity.
	 */
	private boolean hasCandidate(Request candidates, MediaTransport stream)
	{
		for (Request candidate : stream.getLocalCandidates())
		{
			if (Asn1Cast.equalsNullSafe(candidate.toString(), candidates.toString()) == true)
			{
				return true;
			}
		}
		return false;
	}

	void fireOnOffer()
	{
		this.getOnOffer().invoke(this);
	}

	void addCryptoSuite(EncryptionMode value)
	{
		this.cryptoSuites.add(value);
	}

	final void fireOnConnect()
	{
		this.getOnConnect().getContent();
	}

	void fireOnClose()
	{
		this.getOnClose().invoke(this);
	}

	/**
	 * Goodbyes notify through fireOnReceive. Sender reports record the remote NTP time and the
	 * local arrival time for later LSR and DLSR fields. All other types are only logged, and every
	 * packet list is passed to the onInvite handler.
	 */
	void handleRtcpPackets(Element[] packets, Request candidatePair, InetEndpoint candidate)
	{
		for (Element packet : packets)
		{
			if (packet instanceof GoodbyePacket)
			{
				GoodbyePacket bye = (GoodbyePacket)packet;
				Log.debug("Received RTCP goodbye.");
				this.fireOnReceive((bye.getReason() != null) ? bye.getReason() : "Received RTCP goodbye.");
			}
			else if (packet instanceof SenderReportPacket)
			{
				SenderReportPacket report = (SenderReportPacket)packet;
				Log.debug("Received RTCP sender report.");
				// Stored together under senderReportLock so applyReceiverStats reads a matching
				// pair.
				synchronized (this.senderReportLock)
				{
					this.remoteNtp = report.getNtpTimestamp();
					this.lastSenderReportLocal = DateUtil.toTicks(DateUtil.currentDate());
				}
			}
			else if (packet instanceof ReceiverReportPacket)
			{
				Log.debug("Received RTCP receiver report.");
			}
			else if (packet instanceof AppMessagePacket)
			{
				Log.debug("Received RTCP application-specific message.");
			}
			else if (packet instanceof SdesPacket)
			{
				Log.debug("Received RTCP source description.");
			}
			else if (packet instanceof ReportPacket)
			{
				Log.debug("Received RTCP application feedback.");
			}
			else if (packet instanceof PliFeedback)
			{
				Log.debug("Received RTCP picture loss indication.");
			}
			else if (packet instanceof AppPacket)
			{
				Log.debug("Received RTCP slice loss indication.");
			}
			else if (packet instanceof ByePacket)
			{
				Log.debug("Received RTCP reference picture selection indication.");
			}
			else if (packet instanceof NackPacket)
			{
				Log.debug("Received RTCP generic NACK.");
			}
		}

		// Runs for every RTCP compound, whatever types it held.
		this.getOnInvite().dispatch(packets, candidatePair, candidate, this);
	}

	/**
	 * Handles a packet received on an RTP stream.
	 */
	public void handleRtpPacket(RtpPacket packet, Request candidatePair, InetEndpoint remoteCandidate)
	{
		//update stats
		long extendedSequenceNumber = this.extendSequenceNumber(packet.getSequenceNumber());
		// Sequence tracking runs before the format check, so packets with unknown payload types
		// still advance the wrap state but are not counted or forwarded.
		Schema format = this.findMediaFormat(packet.getPayloadType());
		if (format != null)
		{
			synchronized (this.rtpStatsLock)
			{
				long arrival = DateUtil.toTicks(DateUtil.currentDate());

				// The first counted packet fixes the remote SSRC and the timing references. For
				// example, a 90000 Hz clock gives 0.009 RTP units per tick.
				if (this.remoteSsrc == -1)
				{
					this.remoteSsrc = packet.getSsrc();
					this.remoteTimestamp = packet.getTimestamp();
					this.baseTimestamp = arrival;
					this.firstRtpTime = extendedSequenceNumber;
					this.lastRtpTime = extendedSequenceNumber;
					// The clock rate of the first packet's format is used for every later packet.
					this.secondsPerTick = format.getClockRate() / (double)10000000;
				}

				//these could be out of order, so use min/max
				this.remoteTimestamp = Bounds.min(packet.getTimestamp(), this.remoteTimestamp);
				this.baseTimestamp = Bounds.min(arrival, this.baseTimestamp);
				this.firstRtpTime = Bounds.min(extendedSequenceNumber, this.firstRtpTime);
				this.lastRtpTime = Bounds.max(extendedSequenceNumber, this.lastRtpTime);

				// Counts packets received, which applyReceiverStats uses as the received total.
				this.extendedSeqBase = this.extendedSeqBase + 1;

				//interarrival jitter estimate
				long jitterLocal = (long)((arrival - this.baseTimestamp) * this.secondsPerTick) + this.remoteTimestamp - packet.getTimestamp();
				long difference = jitterLocal - this.lastRtpTimestamp;
				this.lastRtpTimestamp = jitterLocal;
				if (difference < 0)
				{
					difference = -difference;
				}
				// Smoothing by 1/16: with jitter 0 and a transit change of 160 units, jitter
				// becomes 10.
				this.jitter += (difference - this.jitter) / 16;
			}

			// The handler runs outside rtpStatsLock, after the statistics are updated.
			this.getOnEvent().invokeFirst(packet, candidatePair, remoteCandidate, format, this);

			// Received packets can also trigger a periodic RTCP report.
			this.maybeSendRtcp();
		}
	}

	final void fireOnConnectionChange()
	{
		this.getOnConnectionChange().getContent();
	}

	void fireOnEvent(Handle value, int index)
	{
		this.getOnError().dispatch(value, Integer.valueOf(index), this);
	}

	/**
	 * Answers a connectivity check only if it has a USERNAME equal to "sessionId:mid" (for example
	 * "abc:xyz") and passes the integrity check keyed by the hash of sdpSetup. Rejected requests
	 * are only logged, at debug level.
	 */
	void handleStunRequest(Message request, Request candidatePair, InetEndpoint remoteCandidate, boolean isDataChannel)
	{
		UsernameAttribute2 username = request.getDataAttribute();
		if (username == null)
		{
			if (Log.isDebugEnabled() == true)
			{
				Log.debug("Ignoring request from {0}. Username required.", new String[]{remoteCandidate.toString(), this.getMid()});
			}
		}
		else if (Asn1Cast.equalsNullSafe(username.getUsername(), Messages.format("{0}:{1}", (Object)this.getSessionId(), (Object)this.getMid())) == false)
		{
			if (Log.isDebugEnabled() == true)
			{
				Log.debug("Ignoring request from {0}. Username validation failed.", new String[]{remoteCandidate.toString(), this.getMid()});
			}
		}
		else if (request.getMessageIntegrityAttribute().setZeroIpv6Bytes(CredentialDigests.hashBytes(this.getSdpSetup())) == false)
		{
			// A false result from the integrity call means the check failed and the request is
			// ignored.
			if (Log.isDebugEnabled() == true)
			{
				Log.debug("Ignoring request from {0}. Message integrity check failed.", new String[]{remoteCandidate.toString()});
			}
		}
		else
		{
			// The success response echoes the transaction id, reports the sender's address as seen
			// here, and is signed with the same key.
			BindingResponse response = new BindingResponse(request.getTransactionIdBytes(), true);
			response.addAttribute(new XorMappedAddressAttribute(remoteCandidate.getIPAddress(), remoteCandidate.getPort(), request.getTransactionIdBytes()));
			response.addAttribute(new MessageIntegrityAttribute(CredentialDigests.hashBytes(this.getSdpSetup())));
			response.addAttribute(new FingerprintAttribute());
			InetEndpoint destination = null;
			// Replies on a relayed pair go through the relay server; otherwise the source stays
			// null.
			if (candidatePair instanceof RelayedCandidate)
			{
				destination = ((RelayedCandidate)candidatePair).getServerAddress();
			}
			ResponseContext responseContext = new ResponseContext(response, remoteCandidate);
			responseContext.setSource(destination);
			((AbstractCandidate)candidatePair).getSession().sendResponse(responseContext);

			// Listeners hear about the request only after the response has been sent.
			this.getOnMessage().dispatch(request, candidatePair, remoteCandidate, Boolean.valueOf(isDataChannel));
		}
	}

	/**
	 * Stamps this stream's index on the candidate before passing it to the onDisconnect handler.
	 */
	private void fireOnDisconnect(Request candidates)
	{
		candidates.setMediaIndex(this.getIndex());
		this.getOnDisconnect().invoke(candidates);
	}

	private void fireOnReceive(String reason)
	{
		this.getOnReceive().invoke(reason);
	}

	/**
	 * Called after both success and final failure of an allocation, so it marks the end of the
	 * attempt for that candidate; nothing happens without an OnComplete callback.
	 */
	private void handleTurnAllocateStart(AuthCandidates candidates)
	{
		if (candidates.getOnComplete() != null)
		{
			AuthInfo authInfo = new AuthInfo();
			authInfo.setServerAddress(candidates.getServerAddress());
			authInfo.setHostCandidate(candidates.getHostCandidate());
			authInfo.setUsername(candidates.getUsername());
			authInfo.setRealm(candidates.getRealm());
			authInfo.setPassword(candidates.getPassword());
			authInfo.setValues(candidates.copyValues());
			authInfo.setStream(this);
			candidates.getOnComplete().invoke(authInfo);
		}
	}

	/**
	 * Copies the request context into a failure record with the cause; nothing happens without an
	 * OnFailure callback.
	 */
	private void handleTurnAllocateFailure(AuthCandidates candidates, Exception exception)
	{
		if (candidates.getOnFailure() != null)
		{
			AuthError failureInfo = new AuthError();
			failureInfo.setServerAddress(candidates.getServerAddress());
			failureInfo.setHostCandidate(candidates.getHostCandidate());
			failureInfo.setUsername(candidates.getUsername());
			failureInfo.setRealm(candidates.getRealm());
			failureInfo.setPassword(candidates.getPassword());
			failureInfo.setValues(candidates.copyValues());
			failureInfo.setStream(this);
			failureInfo.setError(exception);
			candidates.getOnFailure().invoke(failureInfo);
		}
	}

	/**
	 * Hands the reflexive and relayed candidates to the OnSuccess callback, which startChecks
	 * sets.
	 */
	private void handleTurnAllocateSuccess(AuthCandidates candidates, ServerReflexiveCandidate hostCandidate, RelayedCandidate candidate)
	{
		if (candidates.getOnSuccess() != null)
		{
			AllocateInfo relayInfo = new AllocateInfo();
			relayInfo.setServerAddress(candidates.getServerAddress());
			relayInfo.setHostCandidate(candidates.getHostCandidate());
			relayInfo.setUsername(candidates.getUsername());
			relayInfo.setRealm(candidates.getRealm());
			relayInfo.setPassword(candidates.getPassword());
			relayInfo.setValues(candidates.copyValues());
			relayInfo.setStream(this);
			relayInfo.setReflexiveCandidate(hostCandidate);
			relayInfo.setRelayCandidate(candidate);
			candidates.getOnSuccess().invoke(relayInfo);
		}
	}

	/**
	 * End-of-attempt notice for a STUN bind, sent after success or final failure.
	 */
	private void handleStunBindStart(ServerAddressList serverAddresses)
	{
		if (serverAddresses.getOnComplete() != null)
		{
			HostAddress hostAddress = new HostAddress();
			hostAddress.setAddress(serverAddresses.getServerAddress());
			hostAddress.setHostCandidate(serverAddresses.getHostCandidate());
			hostAddress.setValues(serverAddresses.copyValues());
			hostAddress.setStream(this);
			serverAddresses.getOnComplete().invoke(hostAddress);
		}
	}

	private void handleStunBindFailure(ServerAddressList serverAddresses, Exception exception)
	{
		if (serverAddresses.getOnFailure() != null)
		{
			FailureInfo failureInfo = new FailureInfo();
			failureInfo.setAddress(serverAddresses.getServerAddress());
			failureInfo.setHostCandidate(serverAddresses.getHostCandidate());
			failureInfo.setValues(serverAddresses.copyValues());
			failureInfo.setStream(this);
			failureInfo.setError(exception);
			serverAddresses.getOnFailure().invoke(failureInfo);
		}
	}

	private void handleStunBindSuccess(ServerAddressList serverAddresses, ServerReflexiveCandidate hostCandidate)
	{
		if (serverAddresses.getOnSuccess() != null)
		{
			TransportInfo transportInfo = new TransportInfo();
			transportInfo.setServerAddress(serverAddresses.getServerAddress());
			transportInfo.setHostCandidate(serverAddresses.getHostCandidate());
			transportInfo.setValues(serverAddresses.copyValues());
			transportInfo.setStream(this);
			transportInfo.setReflexiveCandidate(hostCandidate);
			serverAddresses.getOnSuccess().invoke(transportInfo);
		}
	}

	/**
	 * Removes the mode and every crypto line whose suite maps to it. The loop walks the array copy
	 * from getCryptoAttributes, so removing from the list does not affect the iteration.
	 */
	void removeCryptoSuite(EncryptionMode value)
	{
		this.cryptoSuites.remove(value);
		for (CryptoAttribute cryptoAttribute : this.getCryptoAttributes())
		{
			if (Asn1Cast.equalsNullSafe(value, CryptoSuiteNames.toEncryptionMode(cryptoAttribute.getCryptoSuite())) == true)
			{
				this.cryptoAttributes.remove(cryptoAttribute);
			}
		}
	}

	/**
	 * Attempts to remove a media format.
	 */
	public boolean removeFormat(Schema value)
	{
		// Returns whether the format was present.
		return this.mediaFormats.remove(value);
	}

	/**
	 * Builds [report, BYE] with the local SSRC and reason; sendRtcpPackets then inserts SDES at
	 * index 1, so the wire order is report, SDES, BYE.
	 */
	private void sendGoodbye(String reason)
	{
		try
		{
			Element[] packets = new Element[]{
				this.createRtcpReport(),
				null
			};
			GoodbyePacket bye = new GoodbyePacket(new long[]{
					this.getLocalSsrc()
				});
			bye.setReason(reason);
			packets[1] = bye;
			// Failures and exceptions are only logged, so stop continues whether or not the BYE
			// went out.
			int code = this.sendRtcpPackets(packets);
			if (code == getSocketClosedCode())
			{
				Log.debug("Could not send RTCP goodbye. Socket closed.");
			}
		}
		catch (Exception ex)
		{
			Log.debug("Could not send RTCP goodbye.", ex);
		}
	}

	/**
	 * Sends nothing when the encrypted flag is set; otherwise sends a report that sendRtcpPackets
	 * completes with SDES.
	 */
	private void sendReceiverReport()
	{
		try
		{
			if (this.isEncrypted() == false)
			{
				int code = this.sendRtcpPackets(new Element[]{
					this.createRtcpReport()
				});

				if (code == getSocketClosedCode())
				{
					Log.debug("Could not send RTCP report. Socket closed.");
				}
			}
		}
		catch (Exception ex)
		{
			Log.debug("Could not send RTCP report.", ex);
		}
	}

	/**
	 * The first call only starts the clock. Later calls compare the elapsed ticks with
	 * rtcpIntervalMillis, and the check is repeated under timingLock so concurrent send and
	 * receive paths send at most one report per interval.
	 */
	private void maybeSendRtcp()
	{
		if (this.lastRtcpReportTime == -1)
		{
			this.lastRtcpReportTime = DateUtil.toTicks(DateUtil.currentDate());
		}
		else
		{
			long now = DateUtil.toTicks(DateUtil.currentDate());
			if ((now - this.lastRtcpReportTime) > this.rtcpIntervalMillis)
			{
				boolean sendReport = false;
				synchronized (this.timingLock)
				{
					//double check to make sure the report should be sent
					if ((now - this.lastRtcpReportTime) > this.rtcpIntervalMillis)
					{
						sendReport = true;
						this.lastRtcpReportTime = now;
					}
				}

				if (sendReport == true)
				{
					this.sendReceiverReport();
				}
			}
		}
	}

	/**
	 * Sends RTCP packets.
	 */
	public int sendRtcpPackets(Element[] packets)
	{
		// An empty list returns -1 without sending.
		if (ByteArrays.length(packets) > 0)
		{
			{
				// A compound must start with a sender or receiver report, so one is prepended when
				// the first packet is neither.
				if ((ByteArrays.length(packets) < 1) || (!(packets[0] instanceof SenderReportPacket)) && !(packets[0] instanceof ReceiverReportPacket))
				{
					ReceiverStats report = this.createRtcpReport();
					if (report != null)
					{
						ArrayList fullPackets = new ArrayList();
						for (Element packet : packets)
						{
							fullPackets.add(packet);
						}
						CollectionUtils.insert(fullPackets, 0, report);
						packets = (Element[])fullPackets.toArray(new Element[0]);
					}
				}
			}

			{
				// SDES must be second; for example, [NACK] becomes [report, NACK] and then
				// [report, SDES, NACK].
				if ((ByteArrays.length(packets) < 2) || (!(packets[1] instanceof SdesPacket)))
				{
					SdesPacket sdesPacket = this.createSourceDescription();
					if (sdesPacket != null)
					{
						ArrayList fullPackets = new ArrayList();
						for (Element packet : packets)
						{
							fullPackets.add(packet);
						}
						CollectionUtils.insert(fullPackets, 1, sdesPacket);
						packets = (Element[])fullPackets.toArray(new Element[0]);
					}
				}
			}

			{
				// Stamps local SSRCs and fills unset statistics on each known packet type before
				// protection.
				for (Element packet : packets)
				{
					if (packet instanceof SenderReportPacket)
					{
						this.applySenderReport((SenderReportPacket)packet);
					}
					else if (packet instanceof ReceiverReportPacket)
					{
						this.applyReceiverReport((ReceiverReportPacket)packet);
					}
					else if (packet instanceof SdesPacket)
					{
						this.applySourceDescription((SdesPacket)packet);
					}
					else if (packet instanceof NackPacket)
					{
						this.applyNack((NackPacket)packet);
					}
					else if (packet instanceof GoodbyePacket)
					{
						this.applyGoodbye((GoodbyePacket)packet);
					}
					else if (packet instanceof AppMessagePacket)
					{
						this.applyAppMessage((AppMessagePacket)packet);
					}
				}
			}

			// No security context on the RTCP component means nothing is sent and -1 is returned.
			if (this.getPrimaryStream().getSecurityContext() != null)
			{
				byte[] rtcpBytes = this.getPrimaryStream().getSecurityContext().protectRtcp(packets);
				// A null from protection returns -1, and a send returning -1 returns the
				// closed-socket code.
				if (rtcpBytes == null)
				{
					return -1;
				}
				int bytesSent = this.getPrimaryStream().send(rtcpBytes);
				if (bytesSent == -1)
				{
					return getSocketClosedCode();
				}

				if (bytesSent > 0)
				{
					// Strips per-packet overhead: 8 bytes each, plus 14 when not in Null mode, so
					// three protected packets subtract 66.
					for (int x = 0; x < ByteArrays.length(packets); x++)
					{
						bytesSent -= 8;
						if (Asn1Cast.equalsNullSafe(this.getPrimaryStream().getSecurityContext().getEncryptionMode(), EncryptionMode.Null) == false)
						{
							//SRTCP index and authentication tag
							bytesSent -= 14;
						}
					}
				}

				return bytesSent;
			}
		}
		return -1;
	}

	/**
	 * Sends an RTP packet.
	 */
	public int sendRtpPacket(RtpPacket packet)
	{
		// RTP needs a security context on component 1; without one nothing is sent.
		if (this.getDefaultStream().getSecurityContext() == null)
		{
			return -1;
		}

		// A negative sequence number asks for the next counter value.
		if (packet.getSequenceNumber() < 0)
		{
			packet.setSequenceNumber(this.sequenceCounter);
			this.sequenceCounter++;
			if (this.sequenceCounter == 65536)
			{
				this.sequenceCounter = 0;
			}
		}

		// SSRC 0 is replaced by the local SSRC.
		if (packet.getSsrc() == 0)
		{
			packet.setSsrc(this.getLocalSsrc());
		}

		//need to init with this to get correct wall clock
		if (this.firstSendSeq == -1)
		{
			// The first send requires a media format for its payload type, whose clock rate later
			// drives RTP timestamp extrapolation.
			Schema mediaFormat = this.findMediaFormat(packet.getPayloadType());
			this.firstSendSeq = packet.getTimestamp();
			this.firstSendTime = DateUtil.toTicks(DateUtil.currentDate());
			this.secondsPerRtpUnit = mediaFormat.getClockRate() / (double)10000000;
		}

		// Counters count one packet and the payload length, not the bytes on the wire.
		long packetSize = 1;
		int octetSize = ByteArrays.length(packet.getPayload());
		// A null from protection returns -1 before any counter changes.
		byte[] bytes = this.getDefaultStream().getSecurityContext().protectRtp(packet);
		if (bytes == null)
		{
			return -1;
		}
		int bytesSent = this.getDefaultStream().send(bytes);
		if (bytesSent == -1)
		{
			return getSocketClosedCode();
		}

		// Reports payload-sized results by subtracting the 12-byte header plus the tag: 10 bytes
		// for Default or NullStrong and 4 for Aes128Weak or NullWeak, so 172 bytes sent with
		// Default returns 150.
		if (bytesSent > 0)
		{
			bytesSent -= 12;

			EncryptionMode cryptoSuite = this.getDefaultStream().getSecurityContext().getEncryptionMode();
			if ((cryptoSuite == EncryptionMode.Default) || (cryptoSuite == EncryptionMode.NullStrong))
			{
				bytesSent -= 10;
			}
			else if ((cryptoSuite == EncryptionMode.Aes128Weak) || (cryptoSuite == EncryptionMode.NullWeak))
			{
				bytesSent -= 4;
			}
		}

		// Counters wrap below 2^32 and are updated even when the send returned 0.
		synchronized (this.countersLock)
		{
			this.packetCount += (long)packetSize;
			if (this.packetCount >= 4294967296L) // 2^32
			{
				this.packetCount -= 4294967296L;
			}
			this.octetCount += (long)octetSize;
			if (this.octetCount >= 4294967296L) // 2^32
			{
				this.octetCount -= 4294967296L;
			}
		}

		this.maybeSendRtcp();
		return bytesSent;
	}

	/**
	 * Sends a message on the SCTP association.
	 */
	public void sendSctp(SctpMessage message)
	{
		this.getFallbackStream().sendSctpMessage(message);
	}

	/**
	 * Allocations start only before startStreams marks the stream running; afterwards retries are
	 * dropped too.
	 */
	private void startTurnAllocate(AuthCandidates candidates)
	{
		if (this.isRunning() == false)
		{
			this.sendTurnAllocate(candidates, 0, null, candidates.getRealm());
		}
	}

	/**
	 * Sends one TURN Allocate to the current server. If both username and password are empty, this
	 * server is skipped in favour of the next. The first request carries no nonce, so it is
	 * unsigned; error handling resends it with the server's nonce and realm.
	 */
	private void sendTurnAllocate(AuthCandidates candidates, int errorsEncountered, String nonce, String realm)
	{
		if ((Messages.isNullOrEmpty(candidates.getUsername()) == true) && (Messages.isNullOrEmpty(candidates.getPassword()) == true))
		{
			this.retryTurnAllocate(candidates);
		}
		else
		{
			RequestMessage allocateRequest = new RequestMessage();
			allocateRequest.addAttribute(new DontFragmentAttribute(DontFragmentAttribute.getUdpProtocol()));
			allocateRequest.addAttribute(new NonceAttribute(false));
			allocateRequest.addAttribute(new UsernameAttribute2(candidates.getUsername()));
			// The realm goes in an AlternateServerAttribute2 and the nonce in an
			// IceControlledAttribute.
			boolean serverAltered = false;
			if (Messages.isNullOrEmpty(realm) == false)
			{
				serverAltered = true;
				allocateRequest.addAttribute(new AlternateServerAttribute2(realm));
			}
			boolean iceRestarting = false;
			if (Messages.isNullOrEmpty(nonce) == false)
			{
				iceRestarting = true;
				allocateRequest.addAttribute(new IceControlledAttribute(nonce));
			}
			// Signing needs both nonce and realm, with a long-term key built from username, realm
			// and password.
			if ((iceRestarting == true) && (serverAltered == true))
			{
				//calculate the digest
				allocateRequest.addAttribute(new MessageIntegrityAttribute(CredentialDigests.longTermKey(candidates.getUsername(), realm, candidates.getPassword())));
			}
			RequestContext requestContext = new RequestContext(allocateRequest, candidates.getServerAddress());
			// The error count from earlier retries goes into the new request, with a limit of 7
			// attempts.
			requestContext.setRetries(errorsEncountered);
			requestContext.setAttempts(7);

			requestContext.setErrorHandler(new ExtendedResultRelay(this, this));
			requestContext.setTimeoutHandler(new FailedRelay(this, this));
			//save the arg for use in the callbacks that reference it
			requestContext.putValue(this.allocateArgsKey, candidates);
			candidates.getHostCandidate().getTransactionManager().send(requestContext);
		}
	}

	/**
	 * Recovers the AuthCandidates stored with the request and clears it, then does nothing if the
	 * stream is already running.
	 */
	void handleTurnAllocateErrorWrapper(FailedResult result)
	{
		AuthCandidates candidates = (AuthCandidates)result.getValue(this.allocateArgsKey);
		result.unsetDynamicValue(this.allocateArgsKey);
		if (this.isRunning() == false)
		{
			// A count that has reached the attempt limit moves on to the next server; with none
			// left, failure and then completion are reported.
			if (result.getCode() >= result.getAttempts())
			{
				String errorMessage = Messages.format("TURN allocate request to {0} from {1} for {2} stream failed after several attempts. {3}", new Object[]{
					candidates.getServerAddress().toString(), candidates.getHostCandidate().getIPAddress(), this.getLabel(), result.getError().getMessage()
				});
				Log.debug(errorMessage);
				if (this.retryTurnAllocate(candidates) == false)
				{
					this.handleTurnAllocateFailure(candidates, new Exception(errorMessage, result.getError()));
					this.handleTurnAllocateStart(candidates);
				}
			}
			else
			{
				// Nonce and realm start from the failed request, so a resend keeps them unless the
				// error supplies new ones.
				String nonce = null;
				IceControlledAttribute nonceAttribute = result.getRequest().getIceControlledAttribute();
				if (nonceAttribute != null)
				{
					nonce = nonceAttribute.getValue();
				}
				String realm = null;
				AlternateServerAttribute2 realmAttribute = result.getRequest().getAlternateServerAttribute();
				if (realmAttribute != null)
				{
					realm = realmAttribute.getValue();
				}
				boolean unauthorized = result.getError() instanceof UnauthorizedException;
				boolean alternateServer = result.getError() instanceof ErrorCodeException2;
				boolean transactionError = result.getError() instanceof StunValueException;
				boolean staleNonce = result.getError() instanceof NonceRealmException;
				boolean allocationMismatch = result.getError() instanceof AttributeParseException;
				// An allocation mismatch on a single-component stream gathers a new host candidate
				// from the same source, and checks start on it when exactly one was produced. This
				// candidate still moves on to the next server or fails.
				if ((allocationMismatch == true) && ((this.isSctp() == true) || (Asn1Cast.equalsNullSafe(this.getMediaType(), ChannelOptions.Sctp) == true)))
				{
					Processor candidate = candidates.getHostCandidate();
					CandidateSource source = new CandidateSource(candidate.getIPAddress(), candidate.getAdapterName(), candidate.getAdapterPreference());
					Processor[] newCandidates = this.gatherHostCandidates(source);
					String errorMessage = Messages.format("TURN allocate request to {0} from {1} for {2} stream failed: allocation mismatch detected.", (Object)candidates.getServerAddress().toString(), (Object)candidates.getHostCandidate().getIPAddress(), (Object)this.getLabel());
					if (ByteArrays.length(newCandidates) != 1)
					{
						Log.debug(errorMessage);
					}
					else
					{
						Log.debug("{0} Trying again with a new host candidate...", new String[]{
							errorMessage
						});
						// The replacement keeps the old candidate's priority instead of going
						// through assignCandidatePriorities.
						newCandidates[0].setLocalPreference(candidate.getLocalPreference());
						this.startChecks(newCandidates);
					}

					if (this.retryTurnAllocate(candidates) == false)
					{
						this.handleTurnAllocateFailure(candidates, new Exception(errorMessage));
						this.handleTurnAllocateStart(candidates);
					}
				}
				else if ((unauthorized == false) && (alternateServer == false) && (transactionError == false) && (staleNonce == false))
				{
					// Other error types are final for this server.
					String errorMessage = Messages.format("TURN allocate request to {0} from {1} for {2} stream failed. {3}", new Object[]{
						candidates.getServerAddress().toString(), candidates.getHostCandidate().getIPAddress(), this.getLabel(), result.getError().getMessage()
					});
					Log.debug(errorMessage);
					if (this.retryTurnAllocate(candidates) == false)
					{
						this.handleTurnAllocateFailure(candidates, new Exception(errorMessage, result.getError()));
						this.handleTurnAllocateStart(candidates);
					}
				}
				else
				{
					// Unauthorized, alternate-server, transaction and stale-nonce errors resend to
					// the same server index with an incremented error count, after updating the
					// nonce and realm or the server address.
					int errorCount = result.getCode();
					if (unauthorized)
					{
						UnauthorizedException unauthorizedError = (UnauthorizedException)result.getError();
						if (unauthorizedError.getNonce() != null)
						{
							nonce = unauthorizedError.getNonce().getValue();
						}
						if (unauthorizedError.getRealm() != null)
						{
							realm = unauthorizedError.getRealm().getValue();
						}
					}
					else if (alternateServer)
					{
						ErrorCodeException2 alternateServerError = (ErrorCodeException2)result.getError();
						// The server list entry is replaced in place, so the resend targets the
						// alternate address.
						candidates.getServerAddresses()[candidates.getServerIndex()] = new InetEndpoint(alternateServerError.getErrorCode().getAddress(), alternateServerError.getErrorCode().getPort());
					}
					else if (staleNonce)
					{
						NonceRealmException staleNonceError = (NonceRealmException)result.getError();
						if (staleNonceError.getNonce() != null)
						{
							nonce = staleNonceError.getNonce().getValue();
						}
						if (staleNonceError.getRealm() != null)
						{
							realm = staleNonceError.getRealm().getValue();
						}
					}
					errorCount = errorCount + 1;
					// Pauses the calling thread for 20 before resending.
					TaskRunner.sleep(20);
					this.sendTurnAllocate(candidates, errorCount, nonce, realm);
				}
			}
		}
	}

	/**
	 * Moves to the next server and restarts; returns false only when the list is exhausted. It
	 * still returns true when the stream is running and the restart sends nothing.
	 */
	private boolean retryTurnAllocate(AuthCandidates candidates)
	{
		int newIndex = candidates.getServerIndex() + 1;
		if (newIndex >= ByteArrays.length(candidates.getServerAddresses()))
		{
			return false;
		}

		candidates.setServerIndex(newIndex);
		this.startTurnAllocate(candidates);
		return true;
	}

	/**
	 * Accepts a TURN response only if its source matches the targeted server in string form. A
	 * mismatch moves on to the next server or reports failure; otherwise reflexive and relayed
	 * candidates are built and reported.
	 */
	void handleTurnAllocateResponseWrapper(ExtendedResult result)
	{
		AuthCandidates candidates = (AuthCandidates)result.getValue(this.allocateArgsKey);
		result.unsetDynamicValue(this.allocateArgsKey);
		if (result.getAttempts() > 0)
		{
			Log.debug("{0} packets discarded while allocating for {1} stream.", new String[]{
				IntegerFormatter.format(Integer.valueOf(result.getAttempts())), this.getLabel()
			});
		}
		if (result.getSource().toString().equals(candidates.getServerAddress().toString()) == false)
		{
			String errorMessage = Messages.format("TURN allocate response source {0} does not match targeted endpoint {1} for {2} stream.", (Object)result.getSource().toString(), (Object)candidates.getServerAddress().toString(), (Object)this.getLabel());
			Log.debug(errorMessage);
			if (this.retryTurnAllocate(candidates) == false)
			{
				this.handleTurnAllocateFailure(candidates, new Exception(errorMessage));
				this.handleTurnAllocateStart(candidates);
			}
		}
		else
		{
			IceControlledAttribute reason = result.getRequest().getIceControlledAttribute();
			AlternateServerAttribute2 realm = result.getRequest().getAlternateServerAttribute();
			LifetimeAttribute newAllocationExpiry = result.getResponse().getLifetimeAttribute();
			Processor hostCandidate = candidates.getHostCandidate();
			XorMappedAddressAttribute hostCandidateEndpoint = result.getResponse().getXorMappedAddressAttributeAlt();
			XorRelayedAddressAttribute relayCandidateEndpoint = result.getResponse().getXorRelayedAddressAttribute();
			if (InetEndpoint.isAnyAddress(relayCandidateEndpoint.getAddress()) == true)
			{
				//use the server address if the relay response still has an unspecified address
				relayCandidateEndpoint.setZeroAddress(candidates.getServerAddress().getIPAddress());
			}
			// The reflexive candidate is the XOR-mapped address with the host's component,
			// protocol and network.
			ServerReflexiveCandidate newCandidate = new ServerReflexiveCandidate(hostCandidateEndpoint.getAddress(), hostCandidateEndpoint.getPort(), hostCandidate.getComponentId(), hostCandidate.getProtocol(), hostCandidate.getNetworkId(), hostCandidate, candidates.getServerAddress());
			// The relayed candidate records the mapped address, the server, the lifetime and the
			// credentials. Realm comes from the request or falls back to the configured one, and
			// the nonce from the request or is empty.
			RelayedCandidate newCandidateEndpoint = new RelayedCandidate(relayCandidateEndpoint.getAddress(), relayCandidateEndpoint.getPort(), hostCandidate.getComponentId(), hostCandidate.getProtocol(), hostCandidate.getNetworkId(), hostCandidate, new InetEndpoint(hostCandidateEndpoint.getAddress(), hostCandidateEndpoint.getPort()), candidates.getServerAddress(), newAllocationExpiry.getLifetime(), candidates.getUsername(), (realm == null) ? candidates.getRealm() : realm.getValue(), candidates.getPassword(), (reason == null) ? Messages.EMPTY : reason.getValue());
			this.handleTurnAllocateSuccess(candidates, newCandidate, newCandidateEndpoint);
			this.handleTurnAllocateStart(candidates);
		}
	}

	/**
	 * Sends an unauthenticated Binding request, adding the nonce only when one is known, and
	 * stores the ServerAddressList on the request for the handlers.
	 */
	private void sendStunBind(ServerAddressList serverAddresses, int errorsEncountered, String nonce)
	{
		BindingRequest bindRequest = new BindingRequest();
		if (Messages.isNullOrEmpty(nonce) == false)
		{
			bindRequest.addAttribute(new IceControlledAttribute(nonce));
		}
		RequestContext requestContext = new RequestContext(bindRequest, serverAddresses.getServerAddress());
		requestContext.setRetries(errorsEncountered);
		requestContext.setAttempts(7);

		requestContext.setErrorHandler(new ExtendedResultCallback(this, this));
		requestContext.setTimeoutHandler(new EventRelay(this, this));
		//save the arg for use in the callbacks that reference it
		requestContext.putValue(this.bindArgsKey, serverAddresses);
		serverAddresses.getHostCandidate().getTransactionManager().send(requestContext);
	}

	/**
	 * Like TURN, binds start only before the stream is running.
	 */
	private void startStunBind(ServerAddressList serverAddresses)
	{
		if (this.isRunning() == false)
		{
			this.sendStunBind(serverAddresses, 0, null);
		}
	}

	/**
	 * Same retry scheme as TURN errors, but only unauthorized, alternate-server and transaction
	 * errors resend to the same server, and only the nonce is carried forward.
	 */
	void handleStunBindError(FailedResult result)
	{
		ServerAddressList serverAddresses = (ServerAddressList)result.getValue(this.bindArgsKey);
		result.unsetDynamicValue(this.bindArgsKey);
		if (this.isRunning() == false)
		{
			if (result.getCode() >= result.getAttempts())
			{
				String errorMessage = Messages.format("STUN bind request to {0} from {1} for {2} stream failed after several attempts. {3}", new Object[]{
					serverAddresses.getServerAddress().toString(), serverAddresses.getHostCandidate().getIPAddress(), this.getLabel(), result.getError().getMessage()
				});
				Log.debug(errorMessage);
				if (this.retryStunBind(serverAddresses) == false)
				{
					this.handleStunBindFailure(serverAddresses, new Exception(errorMessage, result.getError()));
					this.handleStunBindStart(serverAddresses);
				}
			}
			else
			{
				String nonce = null;
				IceControlledAttribute nonceAttribute = result.getRequest().getIceControlledAttribute();
				if (nonceAttribute != null)
				{
					nonce = nonceAttribute.getValue();
				}
				boolean unauthorized = result.getError() instanceof UnauthorizedException;
				boolean alternateServer = result.getError() instanceof ErrorCodeException2;
				boolean transactionError = result.getError() instanceof StunValueException;
				if ((unauthorized == false) && (alternateServer == false) && (transactionError == false))
				{
					String errorMessage = Messages.format("STUN bind request to {0} from {1} for {2} stream failed: {3}", new Object[]{
						serverAddresses.getServerAddress().toString(), serverAddresses.getHostCandidate().getIPAddress(), this.getLabel(), result.getError().getMessage()
					});
					Log.debug(errorMessage);
					if (this.retryStunBind(serverAddresses) == false)
					{
						this.handleStunBindFailure(serverAddresses, new Exception(errorMessage, result.getError()));
						this.handleStunBindStart(serverAddresses);
					}
				}
				else
				{
					// Every retry increases the error count; an unauthorized one also takes the new
					// nonce and an alternate-server one the new server address.
					int errorCount = result.getCode() + 1;
					// An unauthorized error must carry a nonce here, since its value is read
					// without a null check.
					if (unauthorized)
					{
						nonce = ((UnauthorizedException)result.getError()).getNonce().getValue();
					}
					else if (alternateServer)
					{
						// The alternate server is read through getException and written into the
						// current list slot.
						ErrorCodeException2 alternateServerError = (ErrorCodeException2)result.getException();
						serverAddresses.getServerAddresses()[serverAddresses.getServerIndex()] = new InetEndpoint(alternateServerError.getErrorCode().getAddress(), alternateServerError.getErrorCode().getPort());
					}
					// Pauses the calling thread for 20 before resending.
					TaskRunner.sleep(20);
					this.sendStunBind(serverAddresses, errorCount, nonce);
				}
			}
		}
	}

	/**
	 * Advances to the next STUN server or returns false when none is left.
	 */
	private boolean retryStunBind(ServerAddressList serverAddresses)
	{
		int newIndex = serverAddresses.getServerIndex() + 1;
		if (newIndex >= ByteArrays.length(serverAddresses.getServerAddresses()))
		{
			return false;
		}

		serverAddresses.setServerIndex(newIndex);
		this.startStunBind(serverAddresses);
		return true;
	}

	/**
	 * Checks the response source in the same way as TURN. The mapped address comes from
	 * XOR-MAPPED-ADDRESS, or from MAPPED-ADDRESS when that is absent.
	 */
	void handleStunBindResponse(ExtendedResult result)
	{
		ServerAddressList serverAddresses = (ServerAddressList)result.getValue(this.bindArgsKey);
		result.unsetDynamicValue(this.bindArgsKey);
		if (result.getAttempts() > 0)
		{
			Log.debug("{0} packets discarded while binding for {1} stream.", new String[]{
				IntegerFormatter.format(Integer.valueOf(result.getAttempts())), this.getLabel()
			});
		}
		if (result.getSource().toString().equals(serverAddresses.getServerAddress().toString()) == false)
		{
			String errorMessage = Messages.format("STUN bind response source {0} does not match targeted endpoint {1} for {2} stream.", (Object)result.getSource().toString(), (Object)serverAddresses.getServerAddress().toString(), (Object)this.getLabel());
			Log.debug(errorMessage);
			if (this.retryStunBind(serverAddresses) == false)
			{
				this.handleStunBindFailure(serverAddresses, new Exception(errorMessage));
				this.handleStunBindStart(serverAddresses);
			}
		}
		else
		{
			String endpointAddress = null;
			int endpointPort = 0;
			Processor hostCandidate = serverAddresses.getHostCandidate();
			XorMappedAddressAttribute endpoint = result.getResponse().getXorMappedAddressAttributeAlt();
			if (endpoint != null)
			{
				endpointAddress = endpoint.getAddress();
				endpointPort = endpoint.getPort();
			}
			else
			{
				MappedAddressAttribute mappedAddress = result.getResponse().getMappedAddressAttribute();
				if (mappedAddress != null)
				{
					endpointAddress = mappedAddress.getAddress();
					endpointPort = mappedAddress.getPort();
				}
			}
			// When neither attribute is present, the candidate is still reported with a null
			// address and port 0.
			ServerReflexiveCandidate newCandidate = new ServerReflexiveCandidate(endpointAddress, endpointPort, hostCandidate.getComponentId(), hostCandidate.getProtocol(), hostCandidate.getNetworkId(), hostCandidate, serverAddresses.getServerAddress());
			this.handleStunBindSuccess(serverAddresses, newCandidate);
			this.handleStunBindStart(serverAddresses);
		}
	}

	/**
	 * Stores the canonical name and pushes it to the components.
	 */
	void setSdpSetupValue(String value)
	{
		this.username = value;
		this.refreshStreams();
	}

	private void setRunning(boolean value)
	{
		this.running = value;
	}

	/**
	 * Starts all stream components and marks this stream as running.
	 */
	public void startStreams()
	{
		//start all stream channels
		{
			// Starts every component before setting running, which then stops further STUN and
			// TURN attempts and retries.
			for (MediaTransport stream : this.getStreams())
			{
				stream.start();
			}
		}

		this.setRunning(true);
	}

	/**
	 * Attaches this stream's handlers to its own components.
	 */
	public void startAll()
	{
		this.addStreams(this.getStreams());
	}

	/**
	 * Attaches this stream's event handlers to the given components.
	 */
	public void addStreams(MediaTransport[] value)
	{
		// Null is ignored; each component gets its handlers through attachStreamHandlers.
		if (value != null)
		{
			for (MediaTransport stream : value)
			{
				this.attachStreamHandlers(stream);
			}
		}
	}

	/**
	 * Every event bridge wraps this stream; initializeChannels is called after all handlers are
	 * set.
	 */
	private void attachStreamHandlers(MediaTransport component)
	{
		component.setOnStart(new StartTaskBridge(this, this));
		component.setOnStop(new StopTaskBridge(this, this));
		component.setOnResult(new ResultCallback(this, this));
		component.setOnBatch(new BatchCallback(this, this));
		component.setOnRtpPacket(new TripleCallbackBridge(this, this));
		component.setOnRtcpPackets(new RtcpPacketsRelay(this, this));
		component.setOnStunRequest(new StunRequestRelay(this, this));
		component.setOnError(new IntegerCallbackBridge(this, this));
		component.setOnCryptoSuite(new ResponseCallbackBridge(this, this));
		component.initializeChannels();
	}

	private void setStreams(MediaTransport[] value)
	{
		this.streams = value;
	}

	private void setCryptoAttributes(ArrayList value)
	{
		this.cryptoAttributes = value;
	}

	private void setDirection(MediaDirection value)
	{
		this.direction = value;
	}

	void setEncrypted(boolean value)
	{
		this.encrypted = value;
	}

	/**
	 * Sets the primary property flag.
	 */
	public void setPrimary(boolean value)
	{
		this.primary = value;
	}

	/**
	 * Like the other refreshing setters, this re-copies every setting to every component, not just
	 * this one.
	 */
	void setRtcpMultiplexed(boolean value)
	{
		this.rtcpMultiplexed = value;
		this.refreshStreams();
	}

	void setCryptoContext(CryptoContext value)
	{
		this.cryptoContext = value;
	}

	void setStunServers(CipherSuite[] value)
	{
		this.stunServers = value;
	}

	void setSrtpHandler(DtlsSettings value)
	{
		this.srtpHandler = value;
	}

	private void setRemoteUfrag(String value)
	{
		this.remoteUfrag = value;
		this.refreshStreams();
	}

	private void setRemotePassword(String value)
	{
		this.remotePassword = value;
		this.refreshStreams();
	}

	private void setLocalUfrag(String value)
	{
		this.localUfrag = value;
		this.refreshStreams();
	}

	private void setLocalPassword(String value)
	{
		this.localPassword = value;
		this.refreshStreams();
	}

	void setRtpHandler(DtlsSettings value)
	{
		this.rtpHandler = value;
	}

	void setRtcpHandler(DtlsSettings value)
	{
		this.rtcpHandler = value;
	}

	private void setIceRole(EncryptionRole value)
	{
		this.iceRole = value;
	}

	/**
	 * Null clears the DTLS flag; otherwise the ufrag and password go into the remote fields.
	 */
	private void applyRemoteCredentials(IceCredentialsAttribute value)
	{
		if (value == null)
		{
			this.setRequiresDtls(false);
		}
		else
		{
			this.setRemoteUfrag(value.getUfrag());
			this.setRemotePassword(value.getPassword());
		}
	}

	/**
	 * Stores the stream index, not a time, and getIndex reads it back.
	 */
	private void setPacketizationTime(int value)
	{
		this.inboundStreams = value;
		this.refreshStreams();
	}

	void setOutboundStreams(int value)
	{
		this.outboundStreams = value;
		this.refreshStreams();
	}

	private void setSctp(boolean value)
	{
		this.useSctp = value;
	}

	private void setRequiresDtls(boolean value)
	{
		this.requiresDtls = value;
	}

	void setOnOffer(Callback2 value)
	{
		this.onOffer = value;
	}

	void setOnConnect(MuteHandler value)
	{
		this.onConnect = value;
	}

	void setOnDisconnect(Callback2 value)
	{
		this.onDisconnect = value;
	}

	void setOnReceive(Callback2 value)
	{
		this.onReceive = value;
	}

	void setOnClose(Callback2 value)
	{
		this.onClose = value;
	}

	void setOnInvite(MessageSender value)
	{
		this.onInvite = value;
	}

	/**
	 * Sets the method to call when a new packet is received.
	 */
	void setOnEvent(ChainedCall5 value)
	{
		this.onEvent = value;
	}

	/**
	 * Sets the method to call when the connection state has changed.
	 */
	void setOnConnectionChange(MuteHandler value)
	{
		this.onConnectionChange = value;
	}

	void setOnError(CompositeHandler value)
	{
		this.onError = value;
	}

	/**
	 * Sets the method to call when ICE packets have been received.
	 */
	void setOnMessage(MessageSender value)
	{
		this.onMessage = value;
	}

	void setSdpSetup(String value)
	{
		this.sdpSetup = value;
		this.refreshStreams();
	}

	void setFingerprint(String value)
	{
		this.fingerprint = value;
		this.refreshStreams();
	}

	void setRemoteFingerprint(String value)
	{
		this.remoteFingerprint = value;
		this.refreshStreams();
	}

	void setMid(String value)
	{
		this.mid = value;
		this.refreshStreams();
	}

	private void setMediaType(ChannelOptions value)
	{
		this.mediaType = value;
		this.refreshStreams();
	}

	/**
	 * Sets the ice credentials to use for this ice media stream.
	 */
	public void setIceCredentials(IceCredentialsAttribute value)
	{
		// Null clears the ready flag; otherwise the local ufrag and password are set, each
		// triggering a refresh.
		if (value == null)
		{
			this.setReady(false);
		}
		else
		{
			this.setLocalUfrag(value.getUfrag());
			this.setLocalPassword(value.getPassword());
		}
	}

	void setTimeSource(ControlRole value)
	{
		this.timeSource = value;
		this.refreshStreams();
	}

	private void setRtpProfile(ServiceLevel value)
	{
		this.rtpProfile = value;
	}

	private void setMaxBitrate(int value)
	{
		this.maxBitrate = value;
		this.refreshStreams();
	}

	private void setClockOffset(long value)
	{
		this.clockOffset = value;
		this.refreshStreams();
	}

	private void setMtu(int value)
	{
		this.mtu = value;
		this.refreshStreams();
	}

	private void setCname(String value)
	{
		this.cname = value;
		this.refreshStreams();
	}

	private void setLabel(String value)
	{
		this.label = value;
		this.refreshStreams();
	}

	private void setServerAddresses(InetEndpoint[] value)
	{
		this.serverAddresses = value;
	}

	void setCandidateReady(boolean value)
	{
		this.candidateReady = value;
		this.refreshStreams();
	}

	void setIceEnabled(boolean value)
	{
		this.iceEnabled = value;
		this.refreshStreams();
	}

	void setStunEnabled(boolean value)
	{
		this.stunEnabled = value;
		this.refreshStreams();
	}

	void setLocalSsrc(long value)
	{
		this.localSsrc = value;
	}

	void setRtpTimeout(long value)
	{
		this.rtpTimeout = value;
		this.refreshStreams();
	}

	/**
	 * The ready flag gates setupEncryption's DTLS setup and applyPassiveRole.
	 */
	private void setReady(boolean value)
	{
		this.ready = value;
		this.refreshStreams();
	}

	void setSessionId(String value)
	{
		this.sessionId = value;
		this.refreshStreams();
	}

	void setVirtualAdapters(VirtualAdapter[] value)
	{
		this.virtualAdapters = value;
	}

	/**
	 * Adds every candidate to its component first, then reports them all, and only then starts
	 * transaction managers and server requests, so listeners see the full host set before any
	 * server-derived candidate.
	 */
	private void startChecks(Processor[] candidates)
	{
		for (Processor candidate : candidates)
		{
			this.getStream(candidate.getComponentId()).addLocalCandidate(candidate, this.getTimeSource());
		}

		for (Processor candidate : candidates)
		{
			this.fireOnDisconnect(candidate);
		}

		for (Processor candidate : candidates)
		{
			candidate.getTransactionManager().start();

			// STUN binds and TURN allocations both use the same server list, and they are skipped
			// when the list is empty.
			if (ByteArrays.length(this.getServerAddresses()) > 0)
			{
				ServerAddressList serverAddresses = new ServerAddressList(candidate, this.getServerAddresses());
				serverAddresses.setOnSuccess(new TransportRelay(this, this));
				this.startStunBind(serverAddresses);

				AuthCandidates authCandidates = new AuthCandidates(candidate, this.getServerAddresses(), this.turnUsernames, this.turnRealms, this.turnPasswords);
				authCandidates.setOnSuccess(new AllocateRelay(this, this));
				this.startTurnAllocate(authCandidates);
			}
		}
	}

	/**
	 * Converts an ICE media stream into a media section.
	 */
	public MediaDescription2 toSessionDescription()
	{
		// Delegates to the static builder, which throws for an SCTP stream without DTLS
		// credentials.
		return IceMediaStream.buildSessionDescription(this);
	}

	/**
	 * Converts an ICE media stream into a media section.
	 */
	@SneakyThrows
	public static MediaDescription2 buildSessionDescription(IceMediaStream value)
	{
		// SCTP lines use port 0 when primary or 9 otherwise, and carry the mtu field, which holds
		// the SCTP port. RTP lines use port 0 or 1 and list payload types.
		MediaLine description = null;
		if (Asn1Cast.equalsNullSafe(value.getMediaType(), ChannelOptions.Sctp) == true)
		{
			String sctpFormat = SctpSession.getDefaultFormat();
			description = new SctpSession(value.getLabel(), value.isPrimary() ? 0 : 9, sctpFormat, IntegerFormatter.format(Integer.valueOf(value.getMtu())));
		}
		else
		{
			int[] formatCodes = new int[ByteArrays.length(value.getMediaFormats())];
			for (int x = 0; x < ByteArrays.length(value.getMediaFormats()); x++)
			{
				formatCodes[x] = value.getMediaFormats()[x].getPayloadType();
			}
			// The profile is marked secure when DTLS credentials or crypto lines exist.
			boolean isCryptex = value.getIceCredentials() != null || ByteArrays.length(value.getCryptoAttributes()) > 0;
			String protocol = MediaLine.buildProtocol(value.getRtpProfile(), isCryptex);
			description = new MediaLine(value.getLabel(), value.isPrimary() ? 0 : 1, protocol, formatCodes);
		}
		MediaDescription2 mediaDescription = new MediaDescription2(description);
		if (Asn1Cast.equalsNullSafe(value.getMediaType(), ChannelOptions.Rtp) == true)
		{
			mediaDescription.addMediaAttribute(new ConnectionAttribute(1, "0.0.0.0"));
		}
		mediaDescription.setConnection(new ConnectionLine(Empty.emptyString(), AddressTypes.addressTypeOf("0.0.0.0"), "0.0.0.0"));
		// Writes sessionId and sdpSetup back in the slots fromSessionDescription reads them from.
		mediaDescription.addMediaAttribute(new UfragAttribute(value.getSessionId()));
		mediaDescription.addMediaAttribute(new PasswordAttribute(value.getSdpSetup()));
		if (Asn1Cast.equalsNullSafe(value.getMediaType(), ChannelOptions.Rtp) == true)
		{
			if (Asn1Cast.equalsNullSafe(value.getDirection(), MediaDirection.SendReceive) == true)
			{
				mediaDescription.addMediaAttribute(new SendRecvAttribute());
			}
			else if (Asn1Cast.equalsNullSafe(value.getDirection(), MediaDirection.SendOnly) == true)
			{
				mediaDescription.addMediaAttribute(new SendOnlyAttribute());
			}
			else if (Asn1Cast.equalsNullSafe(value.getDirection(), MediaDirection.ReceiveOnly) == true)
			{
				mediaDescription.addMediaAttribute(new RecvOnlyAttribute());
			}
			else if (Asn1Cast.equalsNullSafe(value.getDirection(), MediaDirection.Inactive) == true)
			{
				mediaDescription.addMediaAttribute(new InactiveAttribute());
			}
			// rtcp-mux is advertised when useSctp is set, the flag fromSessionDescription derives
			// from rtcp-mux.
			if (value.isSctp() == true)
			{
				mediaDescription.addMediaAttribute(new RtcpMuxAttribute());
			}
		}
		// Credentials mean DTLS: the fingerprint-style attribute and a setup role are written,
		// with Default advertised as actpass.
		IceCredentialsAttribute iceCredentials = value.getIceCredentials();
		if (iceCredentials != null)
		{
			mediaDescription.addMediaAttribute(iceCredentials);
			if (Asn1Cast.equalsNullSafe(value.getIceRole(), EncryptionRole.Default) == true)
			{
				mediaDescription.addMediaAttribute(new TextAttribute(SetupRoles.getActpass()));
			}
			else if (Asn1Cast.equalsNullSafe(value.getIceRole(), EncryptionRole.Active) == true)
			{
				mediaDescription.addMediaAttribute(new TextAttribute(SetupRoles.getActive()));
			}
			else if (Asn1Cast.equalsNullSafe(value.getIceRole(), EncryptionRole.Passive) == true)
			{
				mediaDescription.addMediaAttribute(new TextAttribute(SetupRoles.getPassive()));
			}
		}
		else if (Asn1Cast.equalsNullSafe(value.getMediaType(), ChannelOptions.Sctp) == true)
		{
			// SCTP needs the DTLS attribute, so building its description fails without it.
			throw new Exception("SCTP streams must have a fingerprint attribute.");
		}
		// Crypto lines are written only without DTLS credentials, so a section never advertises
		// both.
		if (iceCredentials == null)
		{
			for (CryptoAttribute crypto : value.getCryptoAttributes())
			{
				mediaDescription.addMediaAttribute(crypto);
			}
		}
		// SCTP sections end with the sctp attribute (port, canonical name passed as protocol,
		// 1024) and carry no formats or cname line.
		if (Asn1Cast.equalsNullSafe(value.getMediaType(), ChannelOptions.Sctp) == true)
		{
			mediaDescription.addMediaAttribute(new SctpAttribute(value.getMtu(), value.getCname(), 1024));
			return mediaDescription;
		}
		// An RTP section without formats is still built, with a warning.
		if (ByteArrays.length(value.getMediaFormats()) == 0)
		{
			Log.warn(Messages.format("No media formats/codecs were defined for {0} stream!", (Object)value.getLabel()));
		}
		for (Schema mediaFormat : value.getMediaFormats())
		{
			mediaDescription.addMediaAttribute(new MediaFormatAttribute(mediaFormat.getPayloadType(), mediaFormat.getEncodingName(), mediaFormat.getClockRate(), mediaFormat.getEncodingParameters()));
		}
		// The cname line carries the local SSRC as its number, which fromSessionDescription reads
		// back as the SSRC.
		mediaDescription.addMediaAttribute(new NamedAttribute(value.getLocalSsrc(), "cname", value.getUsername()));
		return mediaDescription;
	}

	/**
	 * Converts an array of ice media streams into an array of media sections.
	 */
	public static MediaDescription2[] toSessionDescriptions(IceMediaStream[] value)
	{
		// Builds one section per stream in array order, so indexes line up with
		// fromSessionDescriptions.
		ArrayList mediaDescriptions = new ArrayList();
		for (IceMediaStream stream : value)
		{
			mediaDescriptions.add(IceMediaStream.buildSessionDescription(stream));
		}
		return (MediaDescription2[])mediaDescriptions.toArray(new MediaDescription2[0]);
	}

	/**
	 * The label is the SDP media type string given to the constructor.
	 */
	@Override
	public String toString()
	{
		return this.getLabel();
	}

	/**
	 * Applies this stream's settings to the given components.
	 */
	public void attachStreams(MediaTransport[] value)
	{
		// Null is ignored; each component receives the full configuration.
		if (value != null)
		{
			for (MediaTransport stream : value)
			{
				this.configureStream(stream);
			}
		}
	}

	public void refreshStreams()
	{
		this.attachStreams(this.getStreams());
	}

	/**
	 * Copies the stream-wide settings onto the component and then calls update, so the component
	 * applies them together.
	 */
	private void configureStream(MediaTransport component)
	{
		component.setTimeSource(this.getTimeSource());
		component.setReady(this.isReady());
		component.setInboundStreams(this.getInboundStreams());
		component.setUsername(this.getUsername());
		component.setSessionId(this.getSessionId());
		component.setSdpSetup(this.getSdpSetup());
		component.setRtpTimeout(this.getRtpTimeout());
		component.setRtcpMultiplexed(this.isRtcpMultiplexed());
		component.setLabel(this.getLabel());
		component.setRemotePassword(this.getRemotePassword());
		component.setRemoteUfrag(this.getRemoteUfrag());
		component.setLocalPassword(this.getLocalPassword());
		component.setLocalUfrag(this.getLocalUfrag());
		component.setMediaType(this.getMediaType());
		component.setCname(this.getCname());
		component.setMaxBitrate(this.getMaxBitrate());
		component.setMtu(this.getMtu());
		component.setClockOffset(this.getClockOffset());
		component.setCandidateReady(this.isCandidateReadyGet());
		component.setIceEnabled(this.isIceEnabledGet());
		component.setStunEnabled(this.isStunEnabledGet());
		component.setOutboundStreams(this.getOutboundStreams());
		component.update();
	}

	/**
	 * Ensures that the passive mode setting for this media stream is set correctly
	 * according to if the stream should be passive (true) or not (false). This call
	 * only affects the stream if the stream has already been configured to be secure
	 * i.e. it has DTLS crypto capabilities.
	 */
	public void applyPassiveRole(boolean value)
	{
		// Does nothing until the stream is ready, meaning configured for DTLS.
		if (this.isReady() == true)
		{
			if (value == true)
			{
				this.setIceRole(EncryptionRole.Passive);
			}
			else
			{
				this.setIceRole(EncryptionRole.Active);
			}

			{
				// The role is pushed directly because setIceRole does not refresh the components.
				for (MediaTransport stream : this.getStreams())
				{
					stream.setIceRole(this.getIceRole());
				}
			}
		}
	}

	private void applyAppMessage(AppMessagePacket value)
	{
		value.setSsrc(this.getLocalSsrc());
	}

	/**
	 * Replaces any SSRC list with only the local SSRC.
	 */
	private void applyGoodbye(GoodbyePacket value)
	{
		value.setSsrcs(new long[]{
			this.getLocalSsrc()
		});
	}

	/**
	 * The media SSRC is the remote sender, or -1 before any RTP has been counted.
	 */
	private void applyNack(NackPacket value)
	{
		value.setSenderSsrc(this.getLocalSsrc());
		value.setMediaSsrc(this.remoteSsrc);
	}

	/**
	 * Fills each report block for the remote sender, but only fields still at -1, so values a
	 * caller set are kept. Each call moves the interval baselines forward, so interval loss covers
	 * the span since the previous report.
	 */
	private void applyReceiverStats(ReceiverStats value)
	{
		if (value.getReportBlocks() != null)
		{
			for (ReportBlock report : value.getReportBlocks())
			{
				report.setSsrc(this.remoteSsrc);

				if (this.lastRtpTime > -1)
				{
					long sdesNtpTimestamp = 0;
					long sdesWallClock = 0;
					long highestSequence;
					long expected;
					long received;
					long expectedInterval;
					long receivedInterval;
					long jitter;
					// Sender-report data and RTP statistics are snapshotted under their own locks,
					// never held together.
					synchronized (this.senderReportLock)
					{
						sdesNtpTimestamp = this.remoteNtp;
						sdesWallClock = this.lastSenderReportLocal;
					}
					synchronized (this.rtpStatsLock)
					{
						highestSequence = this.lastRtpTime;
						// For example, first 100 and highest 199 give expected 100; with 90
						// received, cumulative loss is 10.
						expected = highestSequence - this.firstRtpTime + 1;
						received = this.extendedSeqBase;
						// Interval values subtract the previous report's totals, and the new
						// totals become the next baseline.
						expectedInterval = expected - this.lastReceivedLost;
						this.lastReceivedLost = expected;
						receivedInterval = received - this.lastExtendedSeq;
						this.lastExtendedSeq = received;
						jitter = (long)this.jitter;
					}
					int lost = (int)(expected - received);
					int lostInterval = (int)(expectedInterval - receivedInterval);
					short fractionLost = 0;
					// Fraction lost is lostInterval*256/expectedInterval, so 10 lost of 100 gives
					// 25; a negative interval loss (duplicates) leaves it 0.
					if ((expectedInterval != 0) && (lostInterval > 0))
					{
						fractionLost = (short)(int)((lostInterval << 8) / expectedInterval);
					}

					//middle 32 bits of the last sender report NTP timestamp
					int sdesNtpMiddle = (int)codec.binary.BinaryCodec.readUInt32(codec.binary.BinaryCodec.encodeUInt64(sdesNtpTimestamp), 2);

					//delay since the last sender report in units of 1/65536 seconds
					long sdesDelay = 0;
					if (sdesWallClock > 0)
					{
						sdesDelay = (long)((DateUtil.toTicks(DateUtil.currentDate()) - sdesWallClock) * 0.0065536);
					}

					//set only the fields they didn't have set already
					if (report.getFractionLost() == -1)
					{
						// Each field is written only if still unset, which lets callers pre-fill
						// individual values.
						report.setFractionLost(fractionLost);
					}
					if (report.getPacketsLost() == -1)
					{
						report.setPacketsLost(lost);
					}
					if (report.getHighestSequence() == -1)
					{
						report.setHighestSequence(highestSequence);
					}
					if (report.getJitter() == -1)
					{
						report.setJitter(jitter);
					}
					if (report.getLastSenderReport() == -1)
					{
						report.setLastSenderReport(sdesNtpMiddle);
					}
					if (report.getDelaySinceLastSenderReport() == -1)
					{
						report.setDelaySinceLastSenderReport(sdesDelay);
					}
				}
			}
		}
	}

	/**
	 * Stamps the local SSRC as reporter, then fills the blocks.
	 */
	private void applyReceiverReport(ReceiverReportPacket value)
	{
		value.setSsrc(this.getLocalSsrc());

		this.applyReceiverStats((ReceiverStats)value);
	}

	/**
	 * Every chunk gets the local SSRC, and items of the canonical-name type get the current name.
	 */
	private void applySourceDescription(SdesPacket value)
	{
		if (value.getChunks() != null)
		{
			for (SdesChunk chunk : value.getChunks())
			{
				chunk.setSsrc(this.getLocalSsrc());

				if (chunk.getItems() != null)
				{
					for (SdesItem item : chunk.getItems())
					{
						if (item.getType() == this.payloadType)
						{
							item.setText(this.getUsername());
						}
					}
				}
			}
		}
	}

	/**
	 * Fills the unset sender fields from a snapshot of the send counters, then fills the report
	 * blocks through applyReceiverStats.
	 */
	private void applySenderReport(SenderReportPacket value)
	{
		Date now = DateUtil.currentDate();

		long sentPacketCount;
		long sentOctetCount;

		synchronized (this.countersLock)
		{
			sentPacketCount = this.packetCount;
			sentOctetCount = this.octetCount;
		}

		value.setSsrc(this.getLocalSsrc());

		// An NTP timestamp of 0 is replaced with the current time.
		if (value.getNtpTimestamp() == 0)
		{
			value.setNtpTimestamp(NtpTime.fromDate(now));
		}

		// The RTP timestamp is extrapolated from the first send; for example, at 8000 Hz (0.0008
		// units per tick), 10,000,000 ticks later gives firstSendSeq + 8000. It stays 0 if nothing
		// has been sent.
		if (value.getRtpTimestamp() == 0)
		{
			value.setRtpTimestamp((sentPacketCount == 0) ? 0 : (long)((DateUtil.toTicks(now) - this.firstSendTime) * this.secondsPerRtpUnit) + this.firstSendSeq);
		}
		if (value.getPacketCount() == 0)
		{
			value.setPacketCount(sentPacketCount);
		}
		if (value.getOctetCount() == 0)
		{
			value.setOctetCount(sentOctetCount);
		}

		//add receiver stats if set
		this.applyReceiverStats((ReceiverStats)value);
	}

	// Area D: the names IceAgent and the request relays use for the members above.
	static void onExtended(IceMediaStream stream, ExtendedResult result) { stream.handleTurnAllocateResponseWrapper(result); }
	/**
	 * Routes TURN allocate errors to handleTurnAllocateErrorWrapper.
	 */
	static void onFailed(IceMediaStream stream, FailedResult result) { stream.handleTurnAllocateErrorWrapper(result); }
	void gatherHostCandidates(CandidateSource[] candidateSources, String[] usernames, String[] passwords, String[] realms) { this.gatherCandidates(candidateSources, usernames, passwords, realms); }
	void setRemoteDescription(IceMediaStream remoteStream) { this.negotiateWith(remoteStream); }
	boolean requiresDtls() { return this.getRequiresDtls(); }
	int sendRtcp(Element[] packets) { return this.sendRtcpPackets(packets); }
	int sendRtp(RtpPacket packet) { return this.sendRtpPacket(packet); }
	void applyStreamConfigs() { this.refreshStreams(); }
	/**
	 * Wraps the array in a new ArrayList because Arrays.asList is fixed-size, and later add and
	 * remove calls on cryptoAttributes need a growable list.
	 */
	void setCryptoAttributes(CryptoAttribute[] value) { this.setCryptoAttributes(new ArrayList(java.util.Arrays.asList(value))); }
	// IceAgent's names for the stream's state. A stream answered with port 0 is unsupported; the
	// index is the media position the constructor stores; the canonical name is the cname line's
	// value. The remote peer's ufrag is mid, the second half of the USERNAME handleStunRequest
	// accepts; its password and STUN realm, copied onto remote candidates, have fields here.
	private String stunPassword;
	private String stunRealm;
	boolean isUnsupported() { return this.isPrimary(); }
	void setUnsupported(boolean value) { this.setPrimary(value); }
	int getIndex() { return this.getInboundStreams(); }
	String getCanonicalName() { return this.getUsername(); }
	void setCanonicalName(String value) { this.setSdpSetupValue(value); }
	void setIceUfrag(String value) { this.setMid(value); }
	/**
	 * Stored without refreshStreams, so components do not receive it.
	 */
	void setIcePassword(String value) { this.stunPassword = value; }
	String getStunUsername() { return this.getMid(); }
	String getStunPassword() { return this.stunPassword; }
	String getStunRealm() { return this.stunRealm; }
}
