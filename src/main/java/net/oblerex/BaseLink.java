package net.oblerex;

import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.Guid;
import codec.binary.Callback2;
import codec.binary.CompositeOps;
import codec.binary.ErrorLog;
import codec.binary.IntegerFormatter;
import codec.binary.LongFormatter;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.MuteHandler;
import java.util.ArrayList;

/// <summary>
/// Base class for a link that creates and accepts offers/answers, exchanges
/// candidates with a remote peer and sends RTP, RTCP and SCTP data.
/// </summary>
public abstract class BaseLink extends LinkBase 
{
	/**
	 * Subclasses must eventually report through the accept success or error callbacks. These reach
	 * finishAccept or acceptFailed, which clear the accepting flag.
	 */
	abstract void startAccept(OfferMessage offerArgs, MuteHandler successCallback, Callback2<Object> errorCallback);

	private String linkId;
	
	public Callback2<CandidateMessage> addOnCandidate(Callback2<CandidateMessage> onCandidate)
	{
		// Handlers are combined with Callbacks.merge, and the added handler is returned so that
		// the same reference can later be passed to removeOnCandidate.
		this.onCandidate = (Callback2<CandidateMessage>) CompositeOps.merge(this.onCandidate, onCandidate);
		return onCandidate;
	}

	/// <summary>
	/// Occurs when the link has disconnected.
	/// </summary>
	public Callback2<StateMessage> addOnDown(Callback2<StateMessage> onDown)
	{
		this.onDown = (Callback2<StateMessage>) CompositeOps.merge(this.onDown, onDown);
		return onDown;
	}

	/// <summary>
	/// Occurs when the link has been initialized.
	/// </summary>
	public Callback2<InitiatorMessage> addOnInit(Callback2<InitiatorMessage> onInit)
	{
		this.onInit = (Callback2<InitiatorMessage>) CompositeOps.merge(this.onInit, onInit);
		return onInit;
	}

	/// <summary>
	/// Occurs when local addresses have been retrieved.
	/// </summary>
	public Callback2<StringList> addOnLocalAddresses(Callback2<StringList> onLocalAddresses)
	{
		this.onLocalAddresses = (Callback2<StringList>) CompositeOps.merge(this.onLocalAddresses, onLocalAddresses);
		return onLocalAddresses;
	}

	public Callback2<OfferAnswerMessage> addOnOfferAnswer(Callback2<OfferAnswerMessage> onOfferAnswer)
	{
		this.onOfferAnswer = (Callback2<OfferAnswerMessage>) CompositeOps.merge(this.onOfferAnswer, onOfferAnswer);
		return onOfferAnswer;
	}

	public Callback2<RtpBase> addOnReceiveRtcp(Callback2<RtpBase> onReceiveRtcp)
	{
		this.onReceiveRtcp = (Callback2<RtpBase>) CompositeOps.merge(this.onReceiveRtcp, onReceiveRtcp);
		return onReceiveRtcp;
	}

	public Callback2<SctpBase> addOnReceiveRtp(Callback2<SctpBase> onReceiveRtp)
	{
		this.onReceiveRtp = (Callback2<SctpBase>) CompositeOps.merge(this.onReceiveRtp, onReceiveRtp);
		return onReceiveRtp;
	}

	public Callback2<MessageBase> addOnReceiveSctp(Callback2<MessageBase> onReceiveSctp)
	{
		this.onReceiveSctp = (Callback2<MessageBase>) CompositeOps.merge(this.onReceiveSctp, onReceiveSctp);
		return onReceiveSctp;
	}

	/// <summary>
	/// Occurs when an unhandled exception is raised.
	/// </summary>
	public Callback2<ExceptionEvent> addOnUnhandledException(Callback2<ExceptionEvent> onUnhandledException)
	{
		this.onUnhandledException = (Callback2<ExceptionEvent>) CompositeOps.merge(this.onUnhandledException, onUnhandledException);
		return onUnhandledException;
	}

	/// <summary>
	/// Occurs when the link is ready to send RTP and SCTP packets.
	/// </summary>
	public Callback2<EmptyStateMessage> addOnUp(Callback2<EmptyStateMessage> onUp)
	{
		this.onUp = (Callback2<EmptyStateMessage>) CompositeOps.merge(this.onUp, onUp);
		return onUp;
	}

	/// <summary>
	/// Adds a remote candidate. Candidates that arrive before both the local
	/// and the remote description are set are queued.
	/// </summary>
	/// <param name="candidate"></param>
	public void addCandidate(IceCandidate candidate)
	{
		try
		{
			if (candidate == null)
			{
				throw new Exception("candidate cannot be null.");
			}

			// The candidate is recorded in the remote list before the queueing decision. This
			// means getRemoteCandidates includes candidates that are still waiting in
			// earlyRemoteCandidates.
			this.addRemoteCandidate(candidate);		

			// Log, if necessary.
			if (Log.isDebugEnabled())
			{
				this.logCandidate(candidate, false);
			}

			synchronized (this.lock)
			{
				// A candidate can only be applied once both descriptions exist. Until then it is
				// held here and applied by whichever of finishAccept or finishCreate completes
				// second. The check and the add share the same lock as those methods, so a
				// candidate cannot slip between the queue being drained and the flag being set.
				if (!this.isLocalSet() || !this.isRemoteSet()) 
				{ 
					this.earlyRemoteCandidates.add(candidate); 
					return; 
				}
			}

			// This runs outside the lock, so applyCandidate may be called at the same time as
			// other link operations.
			this.applyCandidate(candidate);
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	abstract void applyCandidate(IceCandidate candidate);

	/// <summary>
	/// Creates a new link.
	/// </summary>
	protected BaseLink()
	{
		// Each link gets its own random id. finishCreate stamps this id into the local
		// description.
		this.linkId = Guid.randomId().toString();
		this.open = false;
		this.creating = false;
		this.accepting = false;
		this.remoteSet = false;
		this.closing = false;
		this.closed = false;
		this.connecting = false;
		this.established = false;
		this.localSet = false;
		this.streams = null;
		this.localCandidates = new ArrayList<IceCandidate>();
		this.localLock = new Object();
		this.remoteCandidates = new ArrayList<IceCandidate>();
		this.remoteLock = new Object();
		this.initialized = false;
		this.createArgs = null;
		this.acceptArgs = null;
		this.closeArgs = null;
		this.earlyRemoteCandidates = new ArrayList<IceCandidate>();
		this.lock = new Object();
		this.initializeCallback = null;
		this.initFired = false;
		this.upFired = false;
		this.downFired = false;
		this.stateLock = new Object();
	}

	/// <summary>
	/// Accepts a remote offer/answer and completes the process
	/// of creating a link.
	/// </summary>
	public void accept(final OfferMessage acceptArgs)
	{
		try
		{
			// Validate arguments.
			if (acceptArgs == null)
			{
				throw new Exception("acceptArgs cannot be null.");
			}

			// Port ranges are checked here and again in startCreate. Equal minimum and maximum is
			// allowed.
			if (super.getRtpPortMin() > super.getRtpPortMax())
			{
				throw new Exception("RTPPortMin cannot be greater than RTPPortMax.");
			}

			if (super.getSctpPortMin() > super.getSctpPortMax())
			{
				throw new Exception("SCTPPortMin cannot be greater than SCTPPortMax.");
			}

			if (!this.initialized)
			{
				throw new Exception("Link must be initialized before an offer/answer can be accepted.");
			}

			try
			{
				synchronized (this.lock)
				{
					// A second accept is only logged and ignored, while an accept is in progress
					// or after it has succeeded. After a failure both flags are cleared, so accept
					// may be called again.
					if (this.isAccepting() || this.isRemoteSet()) 
					{ 
						Log.warn("Accept can only be invoked once."); 
						return; 
					}
					this.acceptArgs = acceptArgs;
					this.accepting = true;
					this.remoteSet = false;
					this.accepted = true;
				}
				// The remote description is stored as soon as accept starts, so
				// getRemoteDescription returns it even if accepting later fails.
				this.remoteDescription = acceptArgs.getDescription();

				// Log, if necessary.
				if (Log.isDebugEnabled())
				{
					this.logDescription(acceptArgs.getDescription(), false);
				}

				this.startAccept(acceptArgs, new ConnectionCloseTask(this, this), new ReadFailureHandler(this, this));
			}
			catch (Exception ex)
			{
				Log.error("Could not accept offer/answer.", ex);
				synchronized (this.lock) { this.accepting = false; }
				// If starting fails, the error callback runs first and then the success callback,
				// the same order that acceptFailed uses.
				this.fireAcceptError(acceptArgs, ex);
				this.fireAcceptEvent(acceptArgs);
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}
	private boolean open;
	private boolean creating;
	private boolean accepting;
	private boolean remoteSet;
	private boolean closing;
	private boolean closed;
	private boolean connecting;
	private boolean established;
	private ErrorKind remoteDescription;
	private boolean localSet;
	private ErrorKind localDescription;
	MediaDescription[] streams;
	private boolean accepted;
	public MediaDescription[] getStreams()
	{
		return this.streams;
	}

	private ArrayList<IceCandidate> localCandidates;

	/// <summary>
	/// Gets the local candidates that have been discovered for this link.  
	/// Local candidates can be sent to the remote endpoint and added using <c>AddCandidate</c>.
	/// New candidates will be made available via the <c>OnCandidate</c> event.
	/// </summary>
	public IceCandidate[] getLocalCandidates() 
	{
		IceCandidate[] lc;
		synchronized (this.localLock)
		{
			// The list is copied under localLock, so callers get a snapshot that later additions
			// do not change.
			lc = localCandidates.toArray(new IceCandidate[0]);
		}
		return lc;
	}

	/// <summary>
	/// Gets the descriptors for the local candidates that have been discovered for this link.
	/// </summary>
	public CandidateType[] getLocalCandidateDescriptors() 
	{
		ArrayList desc = new ArrayList();
		// The loop works on the snapshot, so the descriptor array matches the candidates as they
		// were when the copy was taken.
		for (IceCandidate c : this.getLocalCandidates())
		{
			desc.add(c.getCandidateType());
		}
		return (CandidateType[])desc.toArray(new CandidateType[0]);
	}
	private Object localLock;

	private ArrayList<IceCandidate> remoteCandidates;

	/// <summary>
	/// Gets the remote candidates that have been added for this link.
	/// </summary>
	public IceCandidate[] getRemoteCandidates() 
	{
		IceCandidate[] rc;
		synchronized (this.remoteLock)
		{
			// This copies a snapshot under remoteLock, for the same reason as getLocalCandidates.
			rc = remoteCandidates.toArray(new IceCandidate[0]);
		}
		return rc;
	}

	/// <summary>
	/// Gets the descriptors for the remote candidates that have been added for this link.
	/// </summary>
	public CandidateType[] getRemoteCandidateDescriptors() 
	{
		ArrayList desc = new ArrayList();
		for (IceCandidate c : this.getRemoteCandidates())
		{
			desc.add(c.getCandidateType());
		}
		return (CandidateType[])desc.toArray(new CandidateType[0]);
	}
	private Object remoteLock;

	/// <summary>
	/// Gets the configuration associated with this link.
	/// </summary>
	public Conference getConfig() 
	{
		return this.config;
	}
	private Conference config;

	private boolean controlling;

	/// <summary>
	/// Gets a value that determines if the local end is acting as the controlling endpoint or not.
	/// </summary>
	public boolean isControlling() 
	{
		return this.controlling;
	}

	/// <summary>
	/// Gets a value that determines if the remote offer/answer has been accepted.
	/// </summary>
	public boolean isRemoteSet() 
	{
		return this.remoteSet;
	}

	/// <summary>
	/// Gets a value that determines if the link has been closed.
	/// </summary>
	public boolean isClosed() 
	{
		return this.closed;
	}

	/// <summary>
	/// Gets a value that determines if the local offer/answer has been created.
	/// </summary>
	public boolean isLocalSet() 
	{
		return this.localSet;
	}

	/// <summary>
	/// Gets a value that determines if the link has been established.
	/// </summary>
	public boolean isEstablished() 
	{
		return this.established;
	}

	/// <summary>
	/// Gets a value that determines if the link is in the process of accepting a remote offer/answer.
	/// </summary>
	public boolean isAccepting() 
	{
		return this.accepting;
	}

	/// <summary>
	/// Gets a value that determines if the link is in the process of being closed.
	/// </summary>
	public boolean isClosing() 
	{
		return this.closing;
	}

	/// <summary>
	/// Gets a value that determines if the link is in the process of creating a local offer/answer.
	/// </summary>
	public boolean isCreating() 
	{
		return this.creating;
	}

	/// <summary>
	/// Gets a value that determines if the link is open for RTP and SCTP.
	/// </summary>
	public boolean isOpen() 
	{
		return this.open;
	}

	/// <summary>
	/// Gets a value that determines if the link is in the process of connecting.
	/// </summary>
	public boolean isConnecting() 
	{
		return this.connecting;
	}

	/// <summary>
	/// Gets the local description, also known as the offer/answer.
	/// </summary>
	public ErrorKind getLocalDescription() 
	{
		return this.localDescription;
	}

	/// <summary>
	/// Gets the name of the link.
	/// </summary>
	public String getName() 
	{
		return this.name;
	}

	/// <summary>
	/// Gets user defined data.
	/// </summary>
	public Object getUserData() 
	{
		return this.userData;
	}

	/// <summary>
	/// Gets a value that determines if accepting a remote offer/answer has been started.
	/// </summary>
	public boolean isAccepted() 
	{
		return this.accepted;
	}

	/// <summary>
	/// Gets a value that determines if a public or relay candidate has been found.
	/// </summary>
	private boolean publicCandidateFound;
	public boolean hasPublicCandidate() 
	{
		return this.publicCandidateFound;
	}

	/// <summary>
	/// Gets the remote description, also known as the offer/answer.
	/// </summary>
	public ErrorKind getRemoteDescription() 
	{
		return this.remoteDescription;
	}

	/// <summary>
	/// Gets the unique link identifier for the link.
	/// </summary>
	public String getLinkId() 
	{
		return this.linkId;
	}

	/**
	 * A conference names each link by its peer id.
	 */
	void setLinkId(String linkId)
	{
		this.linkId = linkId;
	}

	private boolean connected;

	/// <summary>
	/// Gets a value that determines if the link has connected or not.
	/// </summary>
	public boolean isConnected() 
	{
		return this.connected;
	}

	private OfferMessage acceptArgs;
	private RejectReason closeArgs;
	private EmptyRequest createArgs;
	private ArrayList<IceCandidate> earlyRemoteCandidates;
	private Callback2<MediaTrack> initializeCallback;
	private boolean initialized;
	private Callback2<CandidateMessage> onCandidate;
	private Callback2<StateMessage> onDown;
	private Callback2<InitiatorMessage> onInit;
	private Callback2<StringList> onLocalAddresses;
	private Callback2<OfferAnswerMessage> onOfferAnswer;
	private Callback2<RtpBase> onReceiveRtcp;
	private Callback2<SctpBase> onReceiveRtp;
	private Callback2<MessageBase> onReceiveSctp;
	private Callback2<ExceptionEvent> onUnhandledException;
	private Callback2<EmptyStateMessage> onUp;
	private Object lock;
	private String name;
	private Object userData;
	private boolean upFired;
	private boolean downFired;
	private Object stateLock;

	/// <summary>
	/// Initializes the link. Query strings are removed from the server addresses.
	/// </summary>
	public void initialize(String[] serverAddresses, String[] relayUsernames, String[] relayPasswords, String[] relayRealms, MediaDescription[] mediaDescriptions, Callback2<MediaTrack> callback)
	{
		if (serverAddresses != null)
		{
			// Query strings are cut at the first '?'. For example, "stun:host:3478?transport=udp"
			// becomes "stun:host:3478". The caller's array is modified in place, and a null
			// element will fail in indexOf.
			for (int i = 0; i < ByteArrays.length(serverAddresses); i++)
			{
				String address = serverAddresses[i];
				int queryIndex = Messages.indexOf(address, "?");
				if (queryIndex > -1)
				{
					serverAddresses[i] = Messages.substring(address, 0, queryIndex);
				}
			}
		}
		super.setServerAddresses(serverAddresses);
		super.setRelayUsernames(relayUsernames);
		super.setRelayPasswords(relayPasswords);
		super.setRelayRealms(relayRealms);
		super.setMediaDescriptions(mediaDescriptions);
		this.initializeCallback = callback;
		// initialized stays false until the callback passed here reaches finishInitialize. Create
		// and accept are rejected until then.
		this.doInit(new PacketHandler(this, this));
	}

	void finishInitialize(MediaTrack link)
	{
		Callback2<MediaTrack> callback = this.initializeCallback;
		// The flag is set before the user callback runs, so the callback may immediately create an
		// offer or accept one.
		this.initialized = true;
		if (callback != null)
		{
			callback.invoke(link);
		}
	}

	abstract void doInit(Callback2<Object> callback);

	private void addLocalCandidate(IceCandidate candidate)
	{
		synchronized (this.localLock)
		{
			this.localCandidates.add(candidate);
		}
	}

	private void addRemoteCandidate(IceCandidate candidate)
	{
		synchronized (this.remoteLock)
		{
			this.remoteCandidates.add(candidate);
		}
	}

	/// <summary>
	/// Closes the link.
	/// </summary>
	/// <param name="closeArgs">Asynchronous options for closing the link.</param>
	public void close(final RejectReason closeArgs)
	{
		try
		{
			if (closeArgs == null)
			{
				throw new Exception("closeArgs cannot be null.");
			}

			try
			{
				synchronized (this.lock)
				{
					// Unlike create and accept, a repeated close is treated as an error. It is
					// delivered through closeArgs' error callback rather than being thrown.
					if (this.isClosing() || this.isClosed())
					{
						throw new Exception("Close can only be invoked once.");
					}
					this.closeArgs = closeArgs;
					this.closing = true;
				}

				this.startClose(closeArgs, new CloseFailureHandler(this, this));
			}
			catch (Exception ex)
			{
				this.fireCloseError(closeArgs, ex);
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/// <summary>
	/// Closes and disconnects the link.
	/// </summary>
	public void close()
	{
		// This uses a default RejectReason, which passes the null check in close.
		this.close(new RejectReason());
	}

	abstract void startClose(RejectReason closeArgs, Callback2<Object> completeCallback);

	/// <summary>
	/// Starts creating the local offer/answer.
	/// </summary>
	/// <param name="createArgs">Asynchronous options for creating an offer/answer.</param>
	private void startCreate(final EmptyRequest createArgs, boolean controlling)
	{
		try
		{
			// Validate arguments.
			if (createArgs == null)
			{
				throw new Exception("createArgs cannot be null.");
			}

			if (super.getRtpPortMin() > super.getRtpPortMax())
			{
				throw new Exception("RTPPortMin cannot be greater than RTPPortMax.");
			}

			if (super.getSctpPortMin() > super.getSctpPortMax())
			{
				throw new Exception("SCTPPortMin cannot be greater than SCTPPortMax.");
			}

			if (!this.initialized)
			{
				throw new Exception("Link must be initialized before an offer/answer can be created.");
			}

			try
			{
				synchronized (this.lock)
				{
					// Like accept, a repeated create is only logged while one is in progress or
					// after one has succeeded. After createFailed it can be retried.
					if (this.isCreating() || this.isLocalSet()) 
					{ 
						Log.warn("Create can only be invoked once."); 
						return; 
					}
					this.controlling = controlling;
					this.createArgs = createArgs;
					this.creating = true;
					this.localSet = false;
				}

				this.doCreate(createArgs, new ResultHandler(this, this), new ConnectFailureHandler(this, this));
			}
			catch (Exception ex)
			{
				Log.error("Could not create offer/answer.", ex);
				synchronized (this.lock) { this.creating = false; }
				this.fireCreateError(createArgs, ex);
				// The error callback is followed by the success callback, matching createFailed.
				this.fireCreateSuccess(createArgs);
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	abstract void doCreate(EmptyRequest createArgs, Callback2<Object> successCallback, Callback2<Object> errorCallback);

	/// <summary>
	/// Starts creating the local description with the local end controlling.
	/// </summary>
	/// <param name="createArgs">Asynchronous options for creating an offer/answer.</param>
	public void createOffer(EmptyRequest createArgs)
	{
		// createOffer starts with the local end controlling and createAnswer with it not
		// controlling. This role is what finishCreate stamps into the local description as its
		// offer flag.
		this.startCreate(createArgs, true);
	}

	/// <summary>
	/// Starts creating the local description with the local end not controlling.
	/// </summary>
	/// <param name="createArgs">Asynchronous options for creating an offer/answer.</param>
	public void createAnswer(EmptyRequest createArgs)
	{
		this.startCreate(createArgs, false);
	}

	void finishAccept()
	{
		// The arguments are read before the lock is taken. The callbacks below are invoked outside
		// the lock, so handlers can call back into the link without holding it.
		final OfferMessage acceptArgs = this.acceptArgs;
		synchronized (this.lock)
		{
			this.accepting = false;
			this.remoteSet = true;
			if (this.isLocalSet())
			{
				// Early candidates are applied only when the local description is already set.
				// Otherwise finishCreate applies them later, once localSet becomes true. A failure
				// on one candidate is logged, and the rest are still applied.
				for (IceCandidate candidate : this.earlyRemoteCandidates)
				{
					try
					{
						this.applyCandidate(candidate);
					}
					catch (Exception ex)
					{
						Log.error("Could not add early remote candidate.", ex);
					}
				}
			}
		}
		if (acceptArgs != null)
		{
			this.fireAcceptComplete(acceptArgs);
			this.fireAcceptEvent(acceptArgs);
		}
	}

	void acceptFailed(Exception ex)
	{
		final OfferMessage acceptArgs = this.acceptArgs;
		synchronized (this.lock)
		{
			this.accepting = false;
			this.remoteSet = false;
		}
		if (acceptArgs != null)
		{
			this.fireAcceptError(acceptArgs, ex);
			this.fireAcceptEvent(acceptArgs);
		}
	}

	void closeComplete(Exception ex)
	{
		final RejectReason closeArgs = this.closeArgs;
		synchronized (this.lock)
		{
			this.closing = false;
			this.closed = true;
		}
		// closeComplete always invokes the error callback, with ex possibly null. Close has no
		// separate success callback.
		if (closeArgs != null)
		{
			this.fireCloseError(closeArgs, ex);
		}
	}

	void createFailed(Exception ex)
	{
		final EmptyRequest createArgs = this.createArgs;
		synchronized (this.lock)
		{
			this.creating = false;
			this.localSet = false;
		}
		if (createArgs != null)
		{
			this.fireCreateError(createArgs, ex);
			this.fireCreateSuccess(createArgs);
		}
	}

	void finishCreate(ErrorKind localDescription)
	{
		final EmptyRequest createArgs = this.createArgs;
		synchronized (this.lock)
		{
			this.creating = false;
			this.localSet = true;
			if (this.isRemoteSet())
			{
				// This mirrors finishAccept: it applies queued remote candidates if the remote
				// side finished first. As in finishAccept, a failure on one candidate is logged,
				// and the rest are still applied.
				for (IceCandidate candidate : this.earlyRemoteCandidates)
				{
					try
					{
						this.applyCandidate(candidate);
					}
					catch (Exception ex)
					{
						Log.error("Could not add early remote candidate.", ex);
					}
				}
			}
		}
		// The description is stamped with the controlling role and the link id before
		// fireOfferAnswer stores and publishes it. Handlers therefore always see both values set.
		localDescription.setLocal(this.isControlling());
		localDescription.setLinkId(this.getLinkId());
		this.fireOfferAnswer(localDescription);
		if (createArgs != null)
		{
			this.fireCreateComplete(createArgs, localDescription);
			this.fireCreateSuccess(createArgs);
		}
	}

	private void logCandidate(IceCandidate candidate, boolean local)
	{
		String type = "";
		if (Asn1Cast.equalsNullSafe(candidate.getCandidateType(), CandidateType.Private)) type = " (private)";
		else if (Asn1Cast.equalsNullSafe(candidate.getCandidateType(), CandidateType.Relay)) type = " (relay)";
		else type = " (public)";

		String index = "";
		if (candidate.getProperties().hasValue())
		{
			index = Messages.concat(" ", IntegerFormatter.format(Integer.valueOf(candidate.getProperties().getValue())));
		}
		String rawCandidate = candidate.getAttribute();
		// Trailing newlines are trimmed so the log line does not end in blank lines. Only '\n' is
		// removed, and a '\r' before it is kept.
		while (rawCandidate.endsWith("\n"))
		{
			rawCandidate = Messages.substring(rawCandidate, 0, Messages.length(rawCandidate) - 1);
		}
		Log.debug("{0} SDP candidate{1} for stream{2}: {3}", new String[] {
			local ? "Local" : "Remote",
			type,
			index,
			rawCandidate
		});
	}

	private void logDescription(ErrorKind description, boolean local)
	{
		String message = description.getSdp();
		// This trims the same way as logCandidate. The "\n" argument below puts the SDP on its own
		// line after the header.
		while (message.endsWith("\n"))
		{
			message = Messages.substring(message, 0, Messages.length(message) - 1);
		}
		Log.debug("{0} SDP {1}:{2}{3}", new String[] {
			local ? "Local" : "Remote",
			description.isOffer() ? "offer" : "answer",
			"\n",
			message
		});
	}

	private void acceptFailedRemote(Exception ex)
	{
		this.acceptFailed(ex);
	}

	void sendSctpFailed(ErrorEvent2 response)
	{
		((TransactionListener) Asn1Cast.castOrNull(response.getValue("fm.icelink.baselink.sendSCTPArgs"), TransactionListener.class)).fireError(this.getConfig(), (MediaTrack) this, response.getException());
	}

	void sendSctpSucceeded(ResponseEvent response)
	{
		((TransactionListener) Asn1Cast.castOrNull(response.getValue("fm.icelink.baselink.sendSCTPArgs"), TransactionListener.class)).fireSuccess(this.getConfig(), (MediaTrack) this);
	}

	private void fireAcceptEvent(OfferMessage acceptArgs)
	{
		if (acceptArgs.getOnSuccess() != null)
		{
			AnswerMessage response = new AnswerMessage();
			response.setReply((MediaTrack) this);
			response.setDescription(acceptArgs.getDescription());
			response.setUserData(acceptArgs.getUserData());
			acceptArgs.getOnSuccess().invoke(response);
		}
	}

	private void fireAcceptError(OfferMessage acceptArgs, Exception ex)
	{
		if (acceptArgs.getOnError() != null)
		{
			OfferAnswerResponse response = new OfferAnswerResponse();
			response.setReply((MediaTrack) this);
			response.setDescription(acceptArgs.getDescription());
			response.setUserData(acceptArgs.getUserData());
			response.setError(ex);
			acceptArgs.getOnError().invoke(response);
		}
	}

	private void fireAcceptComplete(OfferMessage acceptArgs)
	{
		if (acceptArgs.getOnComplete() != null)
		{
			AnswerResponse response = new AnswerResponse();
			response.setReply((MediaTrack) this);
			response.setDescription(acceptArgs.getDescription());
			response.setUserData(acceptArgs.getUserData());
			acceptArgs.getOnComplete().invoke(response);
		}
	}

	/**
	 * Every discovered candidate passes through here, including disabled types, which still affect
	 * hasPublicCandidate.
	 */
	void handleCandidate(IceCandidate candidate)
	{
		CandidateType type = candidate.getCandidateType();
		boolean privateCandidate = Asn1Cast.equalsNullSafe(type, CandidateType.Private);
		boolean publicCandidate = Asn1Cast.equalsNullSafe(type, CandidateType.Public);
		boolean relayCandidate = Asn1Cast.equalsNullSafe(type, CandidateType.Relay);

		// Relay candidates also count as public for hasPublicCandidate. Private candidates never
		// set the flag.
		this.publicCandidateFound = this.publicCandidateFound || publicCandidate || relayCandidate;

		// Only raise the event for candidate types that are not disabled.
		if (privateCandidate && !super.isPrivateCandidateDisabled() || publicCandidate && !super.isPublicCandidateDisabled() || relayCandidate && !super.isRelayCandidateDisabled())
		{
			CandidateMessage args = new CandidateMessage();
			args.setLink((MediaTrack) this);
			args.setConfig(this.getConfig());
			args.setDescription(candidate);
			args.setUserData(super.getContext());

			final BaseLink self = this;
			// A candidate is added to the local list only when an OnCandidate handler is
			// registered. Without one, getLocalCandidates does not include it.
			if (this.onCandidate != null)
			{
				self.addLocalCandidate(candidate);

				if (Log.isDebugEnabled()) self.logCandidate(candidate, true);

				boolean handled = false;
				Exception ex = null;
				try
				{
					onCandidate.invoke(args);
				}
				catch (Exception e)
				{
					ex = e;
					handled = self.handleException(e);
				}
				if (ex != null && !handled)
				{
					ErrorLog.report(ex, "Link -> OnCandidate");					
				}
			}
		}
	}

	private void fireCloseError(RejectReason closeArgs, Exception ex)
	{
		if (closeArgs.getHandler() != null)
		{
			RejectResponse args = new RejectResponse();
			args.setResponse((MediaTrack) this);
			args.setUserData(closeArgs.getUserData());
			args.setXml(closeArgs.getText());
			args.setError(ex);
			closeArgs.getHandler().invoke(args);
		}
	}

	private void fireCreateSuccess(EmptyRequest createArgs)
	{
		if (createArgs.getOnSuccess() != null)
		{
			EmptyResponse response = new EmptyResponse();
			response.setResponse((MediaTrack) this);
			response.setUserData(createArgs.getUserData());
			createArgs.getOnSuccess().invoke(response);
		}
	}

	private void fireCreateError(EmptyRequest createArgs, Exception ex)
	{
		if (createArgs.getOnError() != null)
		{
			ErrorMessage response = new ErrorMessage();
			response.setResponse((MediaTrack) this);
			response.setUserData(createArgs.getUserData());
			response.setError(ex);
			createArgs.getOnError().invoke(response);
		}
	}

	private void fireCreateComplete(EmptyRequest createArgs, ErrorKind localDescription)
	{
		if (createArgs.getOnComplete() != null)
		{
			AnswerMessageAck response = new AnswerMessageAck();
			response.setResponse((MediaTrack) this);
			response.setUserData(createArgs.getUserData());
			response.setResult(localDescription);
			createArgs.getOnComplete().invoke(response);
		}
	}

	/**
	 * Returns false when the event was not raised, either because it already fired or because init
	 * never fired. Flags are cleared under lock before the handlers run.
	 */
	boolean fireDown(Exception exception, String reason, boolean timedOut, boolean switchingRoles, boolean deadStreamDetected, boolean relayFailureDetected, boolean newOfferReceived)
	{
		// Only fire this event once, and only after the init event.
		synchronized (this.stateLock)
		{
			if (this.downFired)
			{
				return false;
			}
			this.downFired = true;

			if (!this.initFired)
			{
				return false;
			}
		}
		synchronized (this.lock)
		{
			this.connecting = false;
			this.open = false;
		}

		StateMessage stateArgs = new StateMessage();
		stateArgs.setLink((MediaTrack) this);
		stateArgs.setConfig(this.getConfig());
		stateArgs.setException(exception);
		stateArgs.setReason(reason);
		stateArgs.setTimedOut(timedOut);
		stateArgs.setSwitchingRoles(switchingRoles);
		stateArgs.setDeadStreamDetected(deadStreamDetected);
		stateArgs.setRelayFailureDetected(relayFailureDetected);
		stateArgs.setNewOfferReceived(newOfferReceived);
		stateArgs.setUserData(super.getContext());

		int audioCount = 0;
		int applicationCount = 0;
		int messageCount = 0;
		int textCount = 0;
		int videoCount = 0;
		int index = 0;
		// This loop assigns each media description a per-type index and an overall index. For
		// example, Audio, Video, Audio gives type indexes 0, 0, 1 and overall indexes 0, 1, 2. A
		// type not listed here gets type index 0 but still advances the overall index.
		for (MediaDescription description : super.getMediaDescriptions())
		{
			int typeIndex = 0;
			StreamType type = description.getType();
			if (type == StreamType.Audio)
			{
				typeIndex = audioCount++;
			}
			else if (type == StreamType.Video)
			{
				typeIndex = videoCount++;
			}
			else if (type == StreamType.Text)
			{
				typeIndex = textCount++;
			}
			else if (type == StreamType.Application)
			{
				typeIndex = applicationCount++;
			}
			else if (type == StreamType.Message)
			{
				typeIndex = messageCount++;
			}
			description.notifyLinkDown(stateArgs, typeIndex, index++);
		}

		if (onDown != null)
		{
			boolean handled = false;
			Exception error = null;
			try
			{
				onDown.invoke(stateArgs);
			}
			catch (Exception ex)
			{
				error = ex;
				handled = this.handleException(ex);
			}
			if (error != null && !handled) ErrorLog.report(error, "Link -> OnDown");
		}

		return true;
	}

	private boolean initFired;

	/**
	 * Returns false when init already fired or down already fired. localFired is passed through to
	 * handlers as the Local flag.
	 */
	boolean fireInit(boolean localFired)
	{
		// Only fire this event once, and not after the down event.
		synchronized (this.stateLock)
		{
			if (this.initFired)
			{
				return false;
			}
			this.initFired = true;

			if (this.downFired)
			{
				return false;
			}
		}

		synchronized (lock)
		{
			// Kick the connecting flag.
			this.connecting = true;
		}

		InitiatorMessage stateArgs = new InitiatorMessage();
		stateArgs.setLink((MediaTrack) this);
		stateArgs.setConfig(this.getConfig());
		stateArgs.setFlag(localFired);
		stateArgs.setUserData(super.getContext());

		int audioCount = 0;
		int applicationCount = 0;
		int messageCount = 0;
		int textCount = 0;
		int videoCount = 0;
		int index = 0;
		// This uses the same per-type and overall numbering as fireDown. For example, Audio,
		// Audio, Application yields (0,0), (1,1), (0,2).
		for (MediaDescription description : super.getMediaDescriptions())
		{
			int typeIndex = 0;
			StreamType type = description.getType();
			if (type == StreamType.Audio)
			{
				typeIndex = audioCount++;
			}
			else if (type == StreamType.Video)
			{
				typeIndex = videoCount++;
			}
			else if (type == StreamType.Text)
			{
				typeIndex = textCount++;
			}
			else if (type == StreamType.Application)
			{
				typeIndex = applicationCount++;
			}
			else if (type == StreamType.Message)
			{
				typeIndex = messageCount++;
			}
			description.notifyLinkInit(stateArgs, typeIndex, index++);
		}

		if (onInit != null)
		{
			boolean handled = false;
			Exception ex = null;
			try
			{
				onInit.invoke(stateArgs);
			}
			catch (Exception e)
			{
				ex = e;
				handled = this.handleException(e);
			}
			if (ex != null && !handled) ErrorLog.report(ex, "Link -> OnInit");
		}

		return true;
	}

	String[] fireLocalAddresses(String[] addresses)
	{
		StringList args = new StringList(addresses);
		args.setLink((MediaTrack) this);
		args.setConfig(this.getConfig());
		args.setUserData(super.getContext());

		if (onLocalAddresses != null)
		{
			boolean handled = false;
			Exception ex = null;
			try
			{
				onLocalAddresses.invoke(args);
			}
			catch (Exception e)
			{
				ex = e;
				handled = this.handleException(e);
			}
			if (ex != null && !handled) ErrorLog.report(ex, "Link -> OnLocalAddresses");
		}
		// Handlers receive the addresses inside the message, and the caller gets back whatever the
		// message holds after the handlers have run.
		return args.toArray();
	}

	void fireOfferAnswer(ErrorKind description)
	{
		// Store local description.
		this.localDescription = description;

		boolean publicCandidate = false;
		boolean privateCandidate = false;
		boolean relayCandidate = false;

		// The public-candidate flag is derived by scanning the whole SDP text. A description
		// containing "typ srflx" or "typ relay" anywhere sets publicCandidateFound, and it is
		// never cleared afterwards.
		publicCandidate = Messages.indexOf(description.getSdp(), "typ srflx") > -1;
		relayCandidate = Messages.indexOf(description.getSdp(), "typ relay") > -1;

		this.publicCandidateFound = this.publicCandidateFound || publicCandidate || relayCandidate;

		// If candidate types are disabled, keep only the candidate lines of the other types.
		if (super.isPrivateCandidateDisabled() || super.isPublicCandidateDisabled() || super.isRelayCandidateDisabled())
		{
			// When any candidate type is disabled, the SDP is split on '\n' and rebuilt. Lines
			// starting with "a=candidate" are kept only if their type is enabled, and every other
			// line is kept. Joining with "\n" preserves any '\r' left at line ends.
			String[] split = Messages.split(description.getSdp(), new char[] { '\n' });
			ArrayList newSdp = new ArrayList();
			for (String line : split)
			{
				if (line.startsWith("a=candidate"))
				{
					// A candidate line matching none of host, srflx or relay leaves all three
					// flags false, so it is dropped whenever filtering is active.
					privateCandidate = Messages.indexOf(line, "typ host") > -1;
					publicCandidate = Messages.indexOf(line, "typ srflx") > -1;
					relayCandidate = Messages.indexOf(line, "typ relay") > -1;

					if (privateCandidate && !super.isPrivateCandidateDisabled() ||
							publicCandidate && !super.isPublicCandidateDisabled() ||
							relayCandidate && !super.isRelayCandidateDisabled())
					{
						newSdp.add(line);
					}
				}
				else
				{
					newSdp.add(line);
				}
			}
			description.setSdp(Messages.join("\n", (String[])newSdp.toArray(new String[0])));
		}

		OfferAnswerMessage args = new OfferAnswerMessage();
		args.setLink((MediaTrack) this);
		args.setConfig(this.getConfig());
		args.setValue(description);
		args.setUserData(super.getContext());

		if (onOfferAnswer != null)
		{
			boolean handled = false;
			Exception ex = null;
			try
			{
				onOfferAnswer.invoke(args);
			}
			catch (Exception e)
			{
				ex = e;
				handled = this.handleException(e);
			}
			if (ex != null && !handled) ErrorLog.report(ex, "Link -> OnOfferAnswer");
		}

		// Log, if necessary.
		if (Log.isDebugEnabled()) this.logDescription(description, true);
	}

	void fireReceiveRtcp(Element[] packets, MediaDescription type, int index2, int typeIndex, MediaDescription stream)
	{
		RtpBase args = new RtpBase();
		args.setLink((MediaTrack) this);
		args.setConfig(this.getConfig());
		args.setEntries(packets);
		args.setLeftKey(type);
		args.setVersion(index2);
		args.setSize(typeIndex);
		args.setRightKey(stream);
		args.setUserData(super.getContext());

		if (onReceiveRtcp != null)
		{
			boolean handled = false;
			Exception ex = null;
			try
			{
				onReceiveRtcp.invoke(args);
			}
			catch (Exception e)
			{
				ex = e;
				handled = this.handleException(e);
			}
			if (ex != null && !handled) ErrorLog.report(ex, "Link -> OnReceiveRTCP");
		}
	}

	void fireReceiveRtp(RtpPacket packet, MediaDescription type, int index, int typeIndex, MediaDescription stream, MediaFormat format)
	{
		SctpBase args = new SctpBase();
		args.setLink((MediaTrack) this);
		args.setConfig(this.getConfig());
		args.setPayload(packet);
		args.setLeftKey(type);
		args.setVersion(index);
		args.setCount(typeIndex);
		args.setRightKey(stream);
		args.setExtra(format);
		args.setUserData(super.getContext());


		if (onReceiveRtp != null)
		{
			boolean handled = false;
			Exception ex = null;
			try
			{
				onReceiveRtp.invoke(args);
			}
			catch (Exception e)
			{
				ex = e;
				handled = this.handleException(e);
			}
			if (ex != null && !handled) ErrorLog.report(ex, "Link -> OnReceiveRTP");
		}
	}

	void fireReceiveSctp(Handle stream, int streamIndex, MediaDescription type, int typeIndex, int descriptionIndex, MediaDescription associatedStream)
	{
		MessageBase args = new MessageBase();
		args.setLink((MediaTrack) this);
		args.setConfig(this.getConfig());
		args.setPayload(stream);
		args.setFlags(streamIndex);
		args.setLeft(type);
		args.setVersion(typeIndex);
		args.setCount(descriptionIndex);
		args.setRight(associatedStream);
		args.setUserData(super.getContext());

		if (onReceiveSctp != null)
		{
			boolean handled = false;
			Exception ex = null;
			try
			{
				onReceiveSctp.invoke(args);
			}
			catch (Exception e)
			{
				ex = e;
				handled = this.handleException(e);
			}
			if (ex != null && !handled) ErrorLog.report(ex, "Link -> OnReceiveSCTP");
		}
	}

	boolean handleException(Exception ex)
	{
		if (this.onUnhandledException == null)
		{
			return false;
		}

		ExceptionEvent args = new ExceptionEvent();
		args.setException(ex);

		try
		{
			onUnhandledException.invoke(args);
		}
		catch (Exception e)
		{
			ErrorLog.report(e, "Link -> OnUnhandledException");
		}

		// The return value is whatever the handler left in isHandled. If the handler itself
		// throws, that error is reported, and the value set before the throw is still returned.
		return args.isHandled();
	}

	/**
	 * Returns true only on the first call. After that the link counts as open and established.
	 */
	boolean fireUp()
	{
		// Only fire this event once.
		synchronized (this.stateLock)
		{
			if (this.upFired)
			{
				return false;
			}
			// upFired is independent of initFired and downFired, so up can still fire once after
			// down has fired.
			this.upFired = true;
		}

		synchronized (this.lock)
		{
			// Kick the connecting flag.
			this.connecting = false;
			this.open = true;

			// Kick the established flag.
			this.established = true;
		}

		EmptyStateMessage upState = new EmptyStateMessage();
		upState.setLink((MediaTrack) this);
		upState.setConfig(this.getConfig());
		upState.setEntries(this.getStreams());
		upState.setUserData(super.getContext());

		// connected is written outside any lock, after open and established are set under the
		// lock.
		this.connected = true;

		int audioCount = 0;
		int applicationCount = 0;
		int messageCount = 0;
		int textCount = 0;
		int videoCount = 0;
		int index = 0;
		// This uses the same per-type and overall numbering as fireInit and fireDown, so stream
		// positions agree across the init, up and down events.
		for (MediaDescription description : super.getMediaDescriptions())
		{
			int typeIndex = 0;
			StreamType type = description.getType();
			if (type == StreamType.Audio)
			{
				typeIndex = audioCount++;
			}
			else if (type == StreamType.Video)
			{
				typeIndex = videoCount++;
			}
			else if (type == StreamType.Text)
			{
				typeIndex = textCount++;
			}
			else if (type == StreamType.Application)
			{
				typeIndex = applicationCount++;
			}
			else if (type == StreamType.Message)
			{
				typeIndex = messageCount++;
			}
			description.notifyLinkUp(upState, typeIndex, index++);
		}

		if (this.onUp != null)
		{
			boolean handled = false;
			Exception ex = null;
			try
			{
				this.onUp.invoke(upState);
			}
			catch (Exception e)
			{
				ex = e;
				handled = this.handleException(e);
			}
			if (ex != null && !handled) ErrorLog.report(ex, "Link -> OnUp");
		}

		return true;
	}

	/// <summary>
	/// Removes the <c>OnCandidate</c> event handler.
	/// </summary>
	public void removeOnCandidate(Callback2<CandidateMessage> onCandidate)
	{
		// Callbacks.split is given the same handler reference that was passed to the add method.
		this.onCandidate = (Callback2<CandidateMessage>) CompositeOps.split(this.onCandidate, onCandidate);
	}

	/// <summary>
	/// Removes the <c>OnDown</c> event handler.
	/// </summary>
	public void removeOnDown(Callback2<StateMessage> onDown)
	{
		this.onDown = (Callback2<StateMessage>) CompositeOps.split(this.onDown, onDown);
	}

	/// <summary>
	/// Removes the <c>OnInit</c> event handler.
	/// </summary>
	public void removeOnInit(Callback2<InitiatorMessage> onInit)
	{
		this.onInit = (Callback2<InitiatorMessage>) CompositeOps.split(this.onInit, onInit);
	}

	/// <summary>
	/// Removes the <c>OnLocalAddresses</c> event handler.
	/// </summary>
	public void removeOnLocalAddresses(Callback2<StringList> onLocalAddresses)
	{
		this.onLocalAddresses = (Callback2<StringList>) CompositeOps.split(this.onLocalAddresses, onLocalAddresses);
	}

	/// <summary>
	/// Removes the <c>OnOfferAnswer</c> event handler.
	/// </summary>
	public void removeOnOfferAnswer(Callback2<OfferAnswerMessage> onOfferAnswer)
	{
		this.onOfferAnswer = (Callback2<OfferAnswerMessage>) CompositeOps.split(this.onOfferAnswer, onOfferAnswer);
	}

	/// <summary>
	/// Removes the <c>OnReceiveRtcp</c> event handler.
	/// </summary>
	public void removeOnReceiveRtcp(Callback2<RtpBase> onReceiveRtcp)
	{
		this.onReceiveRtcp = (Callback2<RtpBase>) CompositeOps.split(this.onReceiveRtcp, onReceiveRtcp);
	}

	/// <summary>
	/// Removes the <c>OnReceiveRtp</c> event handler.
	/// </summary>
	public void removeOnReceiveRtp(Callback2<SctpBase> onReceiveRtp)
	{
		this.onReceiveRtp = (Callback2<SctpBase>) CompositeOps.split(this.onReceiveRtp, onReceiveRtp);
	}

	/// <summary>
	/// Removes the <c>OnReceiveSctp</c> event handler.
	/// </summary>
	public void removeOnReceiveSctp(Callback2<MessageBase> onReceiveSctp)
	{
		this.onReceiveSctp = (Callback2<MessageBase>) CompositeOps.split(this.onReceiveSctp, onReceiveSctp);
	}

	/// <summary>
	/// Removes the <c>OnUnhandledException</c> event handler.
	/// </summary>
	public void removeOnUnhandledException(Callback2<ExceptionEvent> onUnhandledException)
	{
		this.onUnhandledException = (Callback2<ExceptionEvent>) CompositeOps.split(this.onUnhandledException, onUnhandledException);
	}

	/// <summary>
	/// Removes the <c>OnUp</c> event handler.
	/// </summary>
	public void removeOnUp(Callback2<EmptyStateMessage> onUp)
	{
		this.onUp = (Callback2<EmptyStateMessage>) CompositeOps.split(this.onUp, onUp);
	}

	/// <summary>
	/// Sends RTCP data on a single stream.  The link must be open in order to 
	/// send RTCP data.
	/// </summary>
	/// <param name="stream">The RTCP stream (identified using a link description).</param>
	/// <param name="elements">An array of packets comprising the RTCP datagram, in order.</param>
	/// <returns>-1 if the link is not open or the stream is null.</returns>
	public int sendRtcp(MediaDescription stream, Element[] elements)
	{
		try
		{
			// A link that is not open returns -1 before the arguments are checked, so null
			// elements are only rejected on an open link.
			if (!this.isOpen() || this.isClosing() || this.isClosed())
			{
				return -1;
			}

			if (elements == null)
			{
				throw new Exception("Packets cannot be null.");
			}

			if (stream == null)
			{
				return -1;
			}

			// Determine which agent to send to.
			int index = 0;
			// The stream is located by its position in the configured media descriptions. If no
			// entry matches, index ends up equal to the number of descriptions, and
			// sendRtcpPackets receives that value.
			for (MediaDescription description : super.getMediaDescriptions())
			{
				if (Asn1Cast.equalsNullSafe(description, stream))
				{
					break;
				}
				index++;
			}

			return this.sendRtcpPackets(elements, index);
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/// <summary>
	/// Sends an RTCP packet on a single stream.  The link must be open in order to 
	/// send RTCP data.
	/// </summary>
	/// <param name="stream">The RTCP stream (identified using a link description).</param>
	/// <param name="packet">A single packet to place inside a datagram and send.</param>
	/// <returns>-1 if the link is not open or the stream is null.</returns>
	public int sendRtcp(MediaDescription stream, Element packet)
	{
		// The single packet is wrapped in a one-element array. A null packet therefore gives a
		// non-null array holding null.
		return this.sendRtcp(stream, new Element[] { packet });
	}

	abstract int sendRtcpPackets(Element[] packets, int index);

	/// <summary>
	/// Sends the specified RTP packet.  The link must be open in order to 
	/// send RTP data.
	/// </summary>
	/// <param name="stream">The RTP stream (identified using a link description).</param>
	/// <param name="formatConfig">A format config containing definitions for all formats that maybe sent by the stream.</param>
	/// <param name="packet">The packet to send.</param>
	/// <returns>-1 if the packet could not be sent.</returns>
	public int sendRtp(MediaDescription stream, MediaFormat formatConfig, RtpPacket packet)
	{
		try
		{
			if (!this.isOpen() || this.isClosing() || this.isClosed())
			{
				return -1;
			}

			if (packet == null)
			{
				throw new Exception("Packet cannot be null.");
			}
			if (stream == null)
			{
				return -1;
			}

			// Determine which agent to send to.
			int index = 0;
			for (MediaDescription description : super.getMediaDescriptions())
			{
				if (Asn1Cast.equalsNullSafe(description, stream))
				{
					break;
				}
				index++;
			}

			MediaDescription[] streams = this.getStreams();

			// If the stream is not found, index equals the description count. For the negotiated
			// streams array this is either out of range, giving -1, or picks whatever entry sits
			// at that position.
			if (streams == null || index >= ByteArrays.length(streams))
			{
				return -1;
			}

			// The packet can only be sent if the negotiated stream has a matching format.
			MediaDescription remoteStream = streams[index];
			if (remoteStream == null || formatConfig == null)
			{
				return -1;
			}
			// The format is the negotiated remote format that matches formatConfig, not the packet's
			// own payload type. The packet is then sent with that format's payload type.
			MediaFormat format = formatConfig.findMatch(remoteStream.getFormats());
			if (format == null)
			{
				return -1;
			}

			int packetPayloadType = format.getPayloadType();

			// The payload type must be between 0 and 127.
			if (packetPayloadType > 127)
			{
				throw new Exception("Payload types greater than 127 are not allowed.");
			}
			if (packetPayloadType < 0)
			{
				throw new Exception("Payload types less than 0 are not allowed.");
			}

			// Payload types 72-76 are kept free to avoid conflicts with RTCP.
			if (packetPayloadType >= 72 && packetPayloadType <= 76)
			{
				throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
			}

			return this.sendRtpPacket(packet, packetPayloadType, index);		
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	abstract int sendRtpPacket(RtpPacket packet, int packetPayloadType, int index);
 
	/// <summary>
	/// Sends the specified SCTP message to the remote peer.  The link must be open in order to 
	/// send SCTP data on a stream. Errors are reported through the message's callbacks.
	/// </summary>
	/// <param name="message">The message to send, also used for callbacks.</param>
	public void sendSctp(TransactionListener message)
	{
		try
		{
			// Every failure in this method, including a closed link, goes to the message's error
			// callback instead of being thrown. A null message still fails when the catch block
			// calls it.
			if (!this.isOpen() || this.isClosing() || this.isClosed())
			{
				throw new Exception("Link is not open.");
			}

			if (message.getServer() == null)
			{
				throw new Exception("Message cannot be null.");
			}
			if (message.getTransport() == null)
			{
				throw new Exception("Stream cannot be null.");
			}

			int index = 0;
			for (MediaDescription description : super.getMediaDescriptions())
			{
				if (Asn1Cast.equalsNullSafe(description, message.getTransport()))
				{
					break;
				}
				index++;
			}

			// The payload type must fit in an unsigned 32-bit range, 0 to 4294967295, so it is
			// compared as a long.
			if (message.getServer().getPayloadType() > 4294967295L)
			{
				throw new Exception(Messages.format("Payload types greater than {0} are not allowed.",
					(Object) LongFormatter.format(Long.valueOf(4294967295L))));
			}
			if (message.getServer().getPayloadType() < 0L)
			{
				throw new Exception("Payload types less than 0 are not allowed.");
			}

			// The caller's message is wrapped so that this link's callbacks run first. The
			// original is stored under the args key, and sendSctpSucceeded and sendSctpFailed use
			// that key to forward the result to it.
			TransactionListener fixedCallbacks = new TransactionListener(null, message.getCode(), message.getServer());
			fixedCallbacks.setSuccessCallback(new ChannelEventAdapter(this, this));
			fixedCallbacks.setErrorCallback(new ChannelErrorAdapter(this, this));
			fixedCallbacks.putValue("fm.icelink.baselink.sendSCTPArgs", message);

			this.sendSctpMessage(fixedCallbacks, index);
		}
		catch (Exception ex)
		{
			message.fireError(this.getConfig(), (MediaTrack) this, ex);
		}
	}

	abstract void sendSctpMessage(TransactionListener message, int index);

	void setConfig(Conference config)
	{
		this.config = config;
	}

	/// <summary>
	/// Sets the name of the link.
	/// </summary> 
	public void setName(String name)
	{
		this.name = name;
	}

	/// <summary>
	/// Sets user defined data.
	/// </summary> 
	public void setUserData(Object userData)
	{
		this.userData = userData;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Java only checks exception types at compile time, so this cast to T performs no runtime
		// check. The caller's Throwable therefore passes through unchanged, checked or not,
		// without a throws clause. The declared RuntimeException return type lets callers write
		// "throw sneakyThrow(x)" so that the compiler sees the method end there.
		throw (T) thrown;
	}
}
