/*
 * Keeps the streams of one session in open, retired and pending lists, and pairs each new stream
 * with the opposite kind into CandidatePairs held by the ICE agent. It runs a single DTLS key
 * exchange on a background task, which then either derives an SrtpContext for RTP or starts an
 * SCTP association carried over DTLS. Incoming packets enter through dispatchPacket and go to the
 * DTLS entity or, once keys exist, through SRTP decryption to the media or data handler; outgoing
 * DTLS flights leave through handleOutgoingDtls and sendToSocket over the active pair. The
 * connected flag works as a shutdown gate: close sets it, waits for the busy flags of in-flight
 * work to clear, then tears down DTLS, SCTP, connected pairs and streams. Liveness is tracked in
 * lastPacketTime, which sends and receives refresh and checkEnded compares against a 15-second
 * limit once a pair is locked.
 */
package net.oblerex;

import codec.binary.ArrayCopy;
import codec.binary.ByteArrays;
import codec.binary.BinaryCodec;
import codec.binary.ByteStream;
import codec.binary.Callback;
import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import codec.binary.CompositeHandler;
import codec.binary.DateUtil;
import codec.binary.IntHolder;
import codec.binary.IntegerFormatter;
import codec.binary.LongFormatter;
import codec.binary.Log;
import codec.binary.Messages;
import codec.binary.MessageSender;
import codec.binary.MuteHandler;
import codec.binary.Asn1Cast;
import codec.binary.TaskRunner;

import java.util.ArrayList;

/// <summary>
/// Holds the streams of one session, pairs them into candidate pairs and runs
/// the DTLS key exchange and the SCTP association shared by those streams.
/// </summary>
class MediaTransport {
  /**
   * Open control streams; addStream puts a Processor here unless preferPendingControl sends it to
   * retiredStreams, and closeStreams stops both lists.
   */
  private ArrayList<Processor> outgoingStreams = new ArrayList<Processor>();
  private ArrayList<ServerReflexiveCandidate> rtpStreams = new ArrayList<ServerReflexiveCandidate>();
  private ArrayList<ForwardedMessage> dataStreams = new ArrayList<ForwardedMessage>();
  private ArrayList<RelayedCandidate> mediaStreams = new ArrayList<RelayedCandidate>();
  /**
   * Retired lists take new streams when the matching preferPending flag is set; they share
   * streamsLock with the open lists but are left out of getOpenStreams, so addPendingStream never
   * pairs against them and refreshAllStreams never updates them.
   */
  private ArrayList<Processor> retiredStreams = new ArrayList<Processor>();
  private ArrayList<ServerReflexiveCandidate> retiredRtpStreams = new ArrayList<ServerReflexiveCandidate>();
  private ArrayList<RelayedCandidate> retiredMediaStreams = new ArrayList<RelayedCandidate>();
  /**
   * Guards the open and retired lists; every accessor copies under it, so callers iterate a
   * snapshot.
   */
  private Object streamsLock = new Object();
  /**
   * Guards the four pending lists; addStream and addPendingStream release their own lock before
   * pairing, so neither ever holds both locks at once.
   */
  private Object secondaryLock = new Object();
  private ArrayList<Processor> pendingStreams = new ArrayList<Processor>();
  private ArrayList<ServerReflexiveCandidate> pendingRtpStreams = new ArrayList<ServerReflexiveCandidate>();
  private ArrayList<ForwardedMessage> pendingDataStreams = new ArrayList<ForwardedMessage>();
  private ArrayList<RelayedCandidate> pendingMediaStreams = new ArrayList<RelayedCandidate>();
  /**
   * Busy flags raised around dispatchPacket, sendRtpPacket, sendRtcpPacket and sendToSocket; close
   * spins on them after setting connected, so work already in flight finishes before DTLS and SRTP
   * state is torn down.
   */
  private volatile boolean sending = false;
  private volatile boolean sendingRtp = false;
  private volatile boolean sendingRtcp = false;
  private volatile boolean sendingPacket = false;
  /**
   * Set once by lockActiveCandidate; until then getActivePair recomputes the best pair on every
   * call and checkEnded does nothing.
   */
  private boolean candidateSelected = false;
  private Object candidateLock = new Object();
  private CandidatePair activePair = null;
  /**
   * Last pair that selectBestPair logged, so its log line appears only when the choice changes.
   */
  private CandidatePair lastActivePair = null;
  // 15 seconds, in 100-nanosecond ticks
  private long deadStreamTimeout = 150000000L;
  /**
   * Reentrancy guard and one-way latch for checkEnded; _isTimedOut is only ever set to true, so
   * after the disconnect handler has run, later checks return at once.
   */
  private volatile boolean _isInTimeoutCheck = false;
  private volatile boolean _isTimedOut = false;
  /**
   * Number of pair closes still outstanding; close sets it and onCloseComplete counts it down
   * under connectionsLock.
   */
  private int _pendingCloseTasks = 0;
  private Object connectionsLock = new Object();
  /**
   * Key exchange state: Inactive until startHandshake, Running while the task works, then Finished
   * or Failed; only the Inactive to Running step is tested, which limits each session to one
   * exchange.
   */
  private RunState2 state = RunState2.Inactive;
  /**
   * SCTP state; runDtlsHandshake claims Inactive to Running, markSctpFinished and markSctpFailed
   * set the end states, and a failed key exchange also sets Failed.
   */
  private RunState2 sctpStatus = RunState2.Inactive;
  private Object stateLock = new Object();
  private Object sctpLock = new Object();
  private TaskRunner handshakeTask = null;
  /**
   * When true this endpoint is the DTLS server and, for SCTP, the SCTP client; set by configure or
   * setRole.
   */
  private boolean passive = false;
  private boolean sctpClient = false;
  private DtlsClient dtlsClient = null;
  private DtlsServer dtlsServer = null;
  Controller sctpAssociation;
  /**
   * Modes offered for RTP; runDtlsHandshake maps each one to a cipher code with toCipherCode.
   */
  private EncryptionMode[] encryptionModes;
  private License dtlsSettings;
  private CipherSuite[] dtlsCipherSuites;
  private DtlsSettings encryptSettings;
  private DtlsSettings decryptSettings;
  private DtlsSettings terminateSession;
  private CandidatePairList iceAgent;
  private SynchronizedItemList transportStats;
  /**
   * Set to true by close; dispatchPacket, sendRtpPacket, sendRtcpPacket and sendToSocket return
   * early while it is true, and setConnected also pushes the value to every open stream.
   */
  private volatile boolean connected;
  private String iceUsername;
  private boolean isCallTerminated;
  private boolean controlling;
  private String localFingerprint;
  private String remoteFingerprint;
  private String localPassword;
  private String remotePassword;
  private SrtpContext srtpContext;
  private int sessionId;
  private int priority;
  private int maxPacketSize;
  /**
   * changeCipherSpecMessage holds the last outgoing Change Cipher Spec record, expectFinished says
   * the next outgoing record should be joined to it, and finalFlight is their concatenation, which
   * handleDtls resends.
   */
  private byte[] changeCipherSpecMessage;
  private byte[] finalFlight;
  private boolean expectFinished;
  /**
   * Tick count of the latest activity; updateActivity and lockActiveCandidate write it, checkEnded
   * reads it.
   */
  private long lastPacketTime;
  private String label;
  private String streamId;
  private ChannelOptions transportProtocol;
  private ControlRole connectionRole;
  private int candidateCount;
  private long startTime;
  private int port;
  private String remoteHost;
  private String localLabel;
  /**
   * When set, addStream files new streams of the matching type in the retired lists instead of the
   * open ones; data streams have no such flag.
   */
  private boolean preferPendingControl;
  private boolean preferPendingRtp;
  private boolean preferPendingMedia;
  private long bitrateLimit;
  private boolean loggingEnabled;

  // Stream callback handlers
  private MuteHandler disconnectHandler;
  /**
   * Invoked with the EncryptionMode chosen in an RTP key exchange, just before the SrtpContext is
   * installed.
   */
  private Callback2 dtlsHandshakeListener;
  private MuteHandler successHandler;
  private MuteHandler failureHandler;
  private MuteHandler closeHandler;
  private CompositeHandler data;
  private CompositeHandler media;
  private CallbackGroup rtcpHandler;
  private MessageSender iceHandler;
  
  /// <summary>
  /// Adds a stream to the session. The ICE agent is updated with new pairs.
  /// </summary>
  /// <param name="stream">The stream to register in the session.</param>
  /// <returns><c>true</c> if <paramref name="stream"/> was of a
  /// supported type and the addition was successful, <c>false</c> otherwise.
  /// </returns>
  public boolean addStream(final Request stream, final ControlRole remotePeer) {
    // Configuration and listeners are applied before the type test, so a stream of no supported
    // type has them too, even though the method returns false and no list holds it.
    synchronized ( this.streamsLock ) {
      this.configureStream(stream);
      this.attachListeners(stream);
      
      // The instanceof chain is ordered, so a stream matching more than one type lands only in the
      // first matching list.
      if (stream instanceof Processor)
        if (this.isPreferPendingControl())
          this.retiredStreams.add((Processor) stream);
        else 
          this.outgoingStreams.add((Processor) stream);
      else if (stream instanceof ServerReflexiveCandidate)
        if (this.isPreferPendingRtp())
          this.retiredRtpStreams.add((ServerReflexiveCandidate) stream);
        else 
          this.rtpStreams.add((ServerReflexiveCandidate) stream);
      else if (stream instanceof ForwardedMessage)
        this.dataStreams.add((ForwardedMessage) stream);
      else if (stream instanceof RelayedCandidate)
        if (this.isPreferPendingMedia())
          this.retiredMediaStreams.add((RelayedCandidate) stream);
        else 
          this.mediaStreams.add((RelayedCandidate) stream);
      else
        return false;
    }
    
    // Pairing runs outside streamsLock. The new stream is the local side, and each pending stream
    // of the same address family is the remote side. Pending data streams are included, but a
    // new data stream is never paired.
    if (!(stream instanceof ForwardedMessage)) for (Request str : this.getAllPendingStreams()) {
      // Only streams of the same address family are paired, so streams on different families never
      // form a pair.
      if (Asn1Cast.equalsNullSafe(IpAddressParser.getAddressFamily(stream.getIpAddress()), IpAddressParser.getAddressFamily(str.getIpAddress()))) {
        CandidatePair dp = new CandidatePair(stream, str);
        // Every new pair takes the session priority and starts in Waiting; its control role is the
        // caller's remotePeer here, while addPendingStream uses the session's own role.
        dp.setPriority(this.getPriority());
        dp.setControlRole(remotePeer);
        dp.setState(StreamState.Waiting);
        this.getIceAgent().add(dp);
      }
    }
    
    // true is returned even when no pending stream matched and no pair was created.
    return true;
  }
  
  /// <summary>
  /// Adds a stream which the peer has not yet confirmed. The ICE agent is 
  /// updated with new pairs.
  /// </summary>
  /// <param name="stream">The stream to register in the session.</param>
  /// <returns><c>true</c> if <paramref name="stream"/> was of a
  /// supported type and the addition was successful, <c>false</c> otherwise.
  /// </returns>
  public boolean addPendingStream(final Request stream) {
    // An unsupported type returns false with nothing changed, and the preferPending flags play no
    // part on this path.
    synchronized ( this.secondaryLock ) {
      if (stream instanceof Processor)
        this.pendingStreams.add((Processor) stream);
      else if (stream instanceof ServerReflexiveCandidate)
        this.pendingRtpStreams.add((ServerReflexiveCandidate) stream);
      else if (stream instanceof ForwardedMessage)
        this.pendingDataStreams.add((ForwardedMessage) stream);
      else if (stream instanceof RelayedCandidate)
        this.pendingMediaStreams.add((RelayedCandidate) stream);
      else
        return false;
    }
    
    // This mirrors addStream: each open stream of the same address family becomes the local
    // side and the new pending stream the remote side. The control role comes from the session,
    // not from a parameter. Pending streams get no configuration and no listeners here.
    if (!(stream instanceof ForwardedMessage)) for (Request str : this.getOpenStreams()) {
      // The family arguments are swapped relative to addStream, but only equality is tested, so
      // the match is the same.
      if (Asn1Cast.equalsNullSafe(IpAddressParser.getAddressFamily(str.getIpAddress()), IpAddressParser.getAddressFamily(stream.getIpAddress()))) {
        CandidatePair dp = new CandidatePair(str, stream);
        dp.setPriority(this.getPriority());
        dp.setControlRole(this.getPeerAddress());
        dp.setState(StreamState.Waiting);
        this.getIceAgent().add(dp);
      }
    }
    
    return true;
  }
  
  /**
   * Fires the disconnect handler when the time since lastPacketTime exceeds deadStreamTimeout, but
   * only after a pair is locked. Example: 160,000,000 ticks since the last packet exceed
   * 150,000,000, and 160,000,000 / 10,000 logs 16000ms.
   */
  private void checkEnded() {
    try {
      // The in-check flag keeps overlapping calls from the datagram, request and response
      // callbacks from running the test together.
      if ( !this._isInTimeoutCheck && !this._isTimedOut ) {
        this._isInTimeoutCheck = true;
        if ( this.candidateSelected ) {
          long ended = DateUtil.toTicks ( DateUtil.currentDate () )-this.lastPacketTime;
          if ( ended > this.deadStreamTimeout ) {
            this._isTimedOut = true;
            if ( Log.isInfoEnabled() )
              Log.info( Messages.format("Dead stream detected. {0}ms elapsed since last received packet.", (Object) LongFormatter.format(Long.valueOf(ended/10000L))) );
            // getContent is how this code triggers a MuteHandler; the success, failure and close
            // handlers are fired the same way.
            this.getDisconnectHandler().getContent();
          }
        }
      }
    } finally { this._isInTimeoutCheck = false; }
  }
  
  /// <summary>
  /// Stops the DTLS entities, the SCTP association and the connected pairs
  /// of this session.
  /// </summary>
  /// <param name="reason">Disconnection reason.</param>
  /// <param name="immediate">If <c>false</c> waits for incoming packet
  /// processing to cease before closing.</param>
  /// <param name="controlCallback">Called after all streams are closed.
  /// </param>
  public void close(String reason, boolean immediate, final Callback controlCallback) {
    // Closing the gate first also pushes the flag to open streams, and from here dispatchPacket
    // and the send methods refuse new work.
    this.setConnected ( true );
    
    while ( this.sendingRtp || this.sendingRtcp || this.sendingPacket ) TaskRunner.sleep(1);
    while ( !immediate && this.sending ) TaskRunner.sleep(1);
    
    // Each entity is closed on its own with failures only logged, and its field is nulled either
    // way, so one failing close never stops the rest of teardown and sendSctp afterwards finds no
    // DTLS entity.
    if ( this.dtlsClient != null ) {
      try {
        this.dtlsClient.close();
      } catch(Exception dtlsEx) {
        Log.warn( "Could not close DTLS client.", dtlsEx );
      }
      this.dtlsClient = null;
    }
    if ( this.dtlsServer != null ) {
      try {
        this.dtlsServer.close();
      } catch(Exception dtlsEx) {
        Log.warn( "Could not close DTLS server.", dtlsEx );
      }
      this.dtlsServer = null;
    }
    if ( this.sctpAssociation != null ) {
      try {
        this.sctpAssociation.close ();
      } catch(Exception sctpEx) {
        Log.warn( "Could not close SCTP association.", sctpEx );
      }
      this.sctpAssociation = null;
    }
    
    // closing connected pairs
    CandidatePair[] pairs = this.getConnectedPairs ();
    // With pairs to close, stream shutdown is left to onCloseComplete counting every pair down;
    // with none, streams close right away. Example: three connected pairs set the counter to 3 and
    // only the third countdown runs closeStreams.
    this._pendingCloseTasks = ByteArrays.length(pairs);
    if ( this._pendingCloseTasks > 0 )
      for ( CandidatePair pair : pairs )
        pair.close(new Callback(new ObjectBridge(this, this), controlCallback));
    else this.closeStreams ( controlCallback );
    
    // The SRTP context is cleared last, after the pair closes have been issued.
    if ( this.getSrtpContext() != null ) {
      try {
        this.getSrtpContext().close();
      } catch(Exception encEx) {
        Log.warn( "Could not clear the encryptor", encEx );
      }
      this.setSrtpContext  ( null );
    }
  }

  /**
   * Only control streams, open and retired, are stopped; errors from stop are ignored so one bad
   * stream blocks neither the rest nor the callback, which may be null.
   */
  private void closeStreams(final Callback callback) {
    for ( Processor stream : this.getOutgoingStreams() ) 
      try {
        stream.stop ();
      } catch ( Exception strEx ) {}
    for ( Processor stream : this.getRetiredStreams() ) 
      try {
        stream.stop ();
      } catch ( Exception strEx ) {}
    
    if ( callback != null )
      callback.run();
  }
  
  /**
   * The decrement and the test share connectionsLock, so when several pairs finish together only
   * the caller whose decrement reaches zero goes on to closeStreams.
   */
  void onCloseComplete(final Object controlCallback) {
    synchronized ( this.connectionsLock ) {
      if ( --this._pendingCloseTasks > 0 )
        return;
    }
    this.closeStreams ( (Callback) controlCallback );
  }
  
  /**
   * Runs the key exchange: builds the DTLS entity for the role, starts the SCTP association when
   * needed, performs the blocking accept or connect, then derives SRTP keys for RTP or lets the
   * active side connect SCTP. Except on the SCTP early return, state is updated, the success
   * handler fires and taskRunner.end() runs whether the exchange succeeded or failed.
   */
  void runDtlsHandshake(final TaskRunner taskRunner) {
    taskRunner.begin();
    try {
      // cipherSuites is built for every protocol but handed to the DTLS entity only for RTP.
      int[] cipherSuites = new int[ByteArrays.length(this.encryptionModes)];
      for ( int i=0; i<ByteArrays.length(this.encryptionModes); i++ )
        cipherSuites[i] = MediaTransport.toCipherCode(this.encryptionModes[i]);
      // establish DTLS tunnel
      if ( this.passive ) {
        // The server gets the encrypt and decrypt settings, the client gets terminateSession; both
        // take the remote and then the local password.
        this.dtlsServer = new DtlsServer(this.dtlsSettings, this.dtlsCipherSuites, this.encryptSettings, this.decryptSettings, this.getRemotePassword(), this.getLocalPassword(), this.getTransportProtocol ());
        if ( Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Rtp) )
          this.dtlsServer.setCipherSuites(cipherSuites);
      } else {
        this.dtlsClient = new DtlsClient(this.dtlsSettings, this.dtlsCipherSuites, this.terminateSession, this.getRemotePassword(), this.getLocalPassword(), this.getTransportProtocol ());
        if ( Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Rtp) )
          this.dtlsClient.setCipherSuites(cipherSuites);
      }
      
      if (Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Sctp)) {
        synchronized ( this.sctpLock) {
          // Only the first caller moves SCTP from Inactive to Running; any other status makes this
          // run return at once.
          if (!Asn1Cast.equalsNullSafe(this.sctpStatus, RunState2.Inactive)) return;
          this.sctpStatus = RunState2.Running;
        }
        
        // Roles cross over: the DTLS server becomes the SCTP client, and the DTLS client, not
        // being an SCTP client, is the side that calls connect after the key exchange.
        this.sctpClient = this.passive;
        // candidateCount is passed as both of the Controller's count arguments.
        this.sctpAssociation = new Controller(this, this.getCandidateCount(), this.getCandidateCount(), 131072L, new AssociationBridge(this, this), new AssociationListenerBridge(this, this));
        this.sctpAssociation.client = this.sctpClient;
        this.sctpAssociation.setStreamHandler(new IntegerPairBridge(this, this));
        this.sctpAssociation.start();
      }
      
      Log.info( "Starting DTLS key exchange." );
      int selectedCipher = 0;
      byte[] keyMaterial = null;
      if ( this.passive ) {
        Log.info( "Accepting DTLS client connection." );
        // For SCTP the receive handler is registered before the blocking accept or connect, so no
        // record arrives without one.
        if (Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Sctp))
          this.dtlsServer.setReceiveHandler(new ByteArrayAdapter(this, this));
        // A false result becomes an exception so it takes the same failure path as a thrown error.
        if (!this.dtlsServer.accept(new ByteCallbackAdapter(this, this)))
          throw new Exception("Could not accept DTLS client connection.");
        Log.info( "Accepted DTLS client connection." );
        if ( Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Rtp) ) {
          selectedCipher = this.dtlsServer.getSelectedCipher();
          keyMaterial = this.dtlsServer.getKeyMaterial();
        }
      } else {
        Log.info( "Connecting to DTLS server." );
        if (Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Sctp))
          this.dtlsClient.setReceiveHandler(new ByteArrayAdapter(this, this));
        if (!this.dtlsClient.connect(new ByteCallbackAdapter(this, this)))
          throw new Exception("Could not connect to DTLS server.");
        Log.info( "Connected to DTLS server." );
        if ( Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Rtp) ) {
          selectedCipher = this.dtlsClient.getSelectedCipher();
          keyMaterial = this.dtlsClient.getKeyMaterial ();
        }
      }
      Log.info( "Completed DTLS key exchange." );
      
      // Key material is read as first key, second key, first salt, second salt, 16 + 16 + 14 + 14
      // = 60 bytes; the active side keeps the first key and salt as local and the passive side the
      // second, so each end's local pair is the other's remote pair.
      if ( Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Rtp) ) {
        // An unrecognised selected cipher maps to EncryptionMode.Null rather than failing.
        EncryptionMode suite = MediaTransport.toCipherSuite(selectedCipher);
        
        ByteStream keyMaterialStrm = new ByteStream ( keyMaterial );
        byte[] keyA = BinaryCodec.readUpTo ( 16, keyMaterialStrm );
        byte[] keyB = BinaryCodec.readUpTo ( 16, keyMaterialStrm );
        byte[] saltA = BinaryCodec.readUpTo ( 14, keyMaterialStrm );
        byte[] saltB = BinaryCodec.readUpTo ( 14, keyMaterialStrm );
        
        byte[] localKey = null;
        byte[] localSalt = null;
        byte[] remoteKey = null;
        byte[] remoteSalt = null;
        if ( this.passive ) {
          localKey = keyB;
          localSalt = saltB;
          remoteKey = keyA;
          remoteSalt = saltA;
        } else {
          localKey = keyA;
          localSalt = saltA;
          remoteKey = keyB;
          remoteSalt = saltB;
        }
        
        // The listener hears the mode before the SrtpContext is set, so getSrtpContext does not
        // yet return the new context during that call.
        this.getDtlsHandshakeListener().invoke(suite);
        this.setSrtpContext(new SrtpContext(this.getTransportProtocol (), suite, localKey, localSalt, remoteKey, remoteSalt));
      }
    
      synchronized ( this.stateLock ) {
        this.state = RunState2.Finished;
      }
    
      // State is already Finished when SCTP connect runs, so a connect failure falls into the
      // catch and overwrites it with Failed.
      if (Asn1Cast.equalsNullSafe(this.getTransportProtocol (), ChannelOptions.Sctp)) {
        if (!this.sctpClient)
          this.sctpAssociation.connect();
      }
    } catch ( Exception dtlsEx ) {
      // Logging is skipped once the call is marked terminated, but state is still set to Failed.
      if ( !this.isTerminated() )
        Log.error( "DTLS key exchange failed.", dtlsEx );
    
      synchronized ( this.stateLock ) {
        this.state = RunState2.Failed;
        this.sctpStatus = RunState2.Failed;
      }
    }
    
    // Fired on success and on failure alike; the outcome can only be told from getState and
    // getSctpStatus.
    this.getSuccessHandler().getContent();
    taskRunner.end();
  }
  
  /// <summary>
  /// Sends outgoing SCTP packets through the DTLS entity.
  /// </summary>
  /// <param name="data">Packet data.</param>
  void sendSctp(final byte[] data) {
    // The server is preferred when both DTLS entities exist; with neither, the packet is dropped
    // after an error log. Any throwable, including the null check, is rethrown unchecked.
    try {
      if ( data == null )
        throw new Exception ("Cannot encrypt a null packet.");
      if ( this.dtlsServer != null )
        this.dtlsServer.send(data);
      else if ( this.dtlsClient != null )
        this.dtlsClient.send(data);
      else
        Log.error("No DTLS entity is available to send SCTP messages");
    } catch ( Throwable thrown ) {
      throw rethrow(thrown);
    }
  }
  
  /// <summary>
  /// Finds a related <see cref="CandidatePair"/> in the ICE agent.
  /// </summary>
  CandidatePair findCandidatePair(final CandidatePair dp) {
    // Returns the agent's own instance equal to dp, so a freshly built pair can be used as a
    // probe; the first match wins and null means none.
    for (final CandidatePair cPair : this.getIceAgent().toArray()) if (dp.equals(cPair)) return cPair;
    return null;
  }
  
  /// <summary>
  /// Searches for a local stream and returns it.
  /// </summary>
  Request findStream(final String computer, final int port) {
    return this.getIceAgent().findByLocal(computer, port);
  }
  
  /// <summary>
  /// Gets the locked pair once a pair has been locked; selects the best
  /// connected pair otherwise.
  /// </summary>
  public CandidatePair getActivePair() {
    // Before lockActiveCandidate, each call reruns selectBestPair under candidateLock and nothing
    // is cached; after it, the locked pair is returned without locking, and it is null if no pair
    // was connected at lock time.
    if ( !this.candidateSelected ) {
      synchronized (this.candidateLock) {
        if ( !this.candidateSelected )
          return this.selectBestPair();
      }
    }
    return this.activePair;
  }
  
  /// <summary>
  /// Gets the currently registered streams.
  /// </summary>
  public Request[] getOpenStreams() {
    // Copies the open lists under streamsLock in the order control, RTP, media, data; retired and
    // pending streams are left out.
    ArrayList<Request> streams = new ArrayList<Request> ();

    synchronized ( this.streamsLock ) {
      for ( Processor path : this.outgoingStreams )
        streams.add(path);
      for ( ServerReflexiveCandidate rtpStream : this.rtpStreams )
        streams.add(rtpStream);
      for ( RelayedCandidate mediaStream : this.mediaStreams )
        streams.add(mediaStream);
      for ( ForwardedMessage dataStream : this.dataStreams )
        streams.add(dataStream);
    }
    return (Request[]) streams.toArray(new Request[0]);
  }
  
  /// <summary>
  /// Gets the ICE agent that holds the candidate pairs.
  /// </summary>
  public CandidatePairList getIceAgent() {
    return this.iceAgent;
  }
  
  public boolean isConnected() {
    return this.connected;
  }
  
  String getIceUsername() {
    return this.iceUsername;
  }
  
  public boolean isTerminated() {
    return this.isCallTerminated;
  }
  
  boolean isControlling() {
    return this.controlling;
  }
  
  String getLocalFingerprint() {
    return this.localFingerprint;
  }
  
  String getRemoteFingerprint() {
    return this.remoteFingerprint;
  }
  
  String getLocalPassword() {
    return this.localPassword;
  }
  
  String getRemotePassword() {
    return this.remotePassword;
  }
  
  /// <summary>
  /// The current state of the DTLS key exchange for this session.
  /// </summary>
  public RunState2 getState() {
    return this.state;
  }
  
  /// <summary>
  /// Translates the cipher selected by the DTLS handshake into an encryption
  /// mode.
  /// </summary>
  /// <param name="dtlsCipher">The cipher selected by the DTLS handshake.
  /// </param>
  private static EncryptionMode toCipherSuite(final int dtlsCipher) {
    // Inverse of toCipherCode for the four known codes; any other value gives EncryptionMode.Null.
    if ( dtlsCipher == NumericConstants.valueOne() )
      return EncryptionMode.Default;
    else if ( dtlsCipher == NumericConstants.valueTwo() )
      return EncryptionMode.Aes128Weak;
    else if ( dtlsCipher == NumericConstants.valueFive() )
      return EncryptionMode.NullStrong;
    else if ( dtlsCipher == NumericConstants.valueSix() )
      return EncryptionMode.NullWeak;
    else
      return EncryptionMode.Null;
  }
  
  /// <summary>
  /// Context object that handles encryption and decryption operations.
  /// </summary>
  public SrtpContext getSrtpContext() {
    return this.srtpContext;
  }
  
  /// <summary>
  /// Indicates that the session contains a connected pair.
  /// </summary>
  public boolean hasConnectedPair() {
    // Reads a snapshot of transportStats, which holds pairs recorded by notifyPairSelected, not
    // the ICE agent's list.
    CandidatePair[] pairs = this.getTransportStats().snapshot();
    for ( CandidatePair pair : pairs )
      if ( pair.isConnected() )
        return true;
    return false;
  }
  
  /// <summary>
  /// Indicates that the session contains any pair.
  /// </summary>
  public boolean hasCandidatePairs() {
    return ByteArrays.length(this.getTransportStats().snapshot()) > 0;
  }

  public Processor[] getOutgoingStreams() {
    synchronized ( this.streamsLock ) {
      return (Processor[]) this.outgoingStreams.toArray(new Processor[0]);
    }
  }

  /// <summary>
  /// Streams that are not confirmed by the peer.
  /// </summary>
  public Processor[] getPendingStreams() {
    synchronized (secondaryLock) {
      return (Processor[]) pendingStreams.toArray(new Processor[0]);
    }
  }
  
  /// <summary>
  /// Unique session identifier.
  /// </summary>
  public int getSessionId() {
    return this.sessionId;
  }

  int getPriority() {
    return this.priority;
  }

  int getMaxPacketSize() {
    return this.maxPacketSize;
  }
  
  /// <summary>
  /// Pairs which report themselves as connected.
  /// </summary>
  public CandidatePair[] getConnectedPairs() {
    // close, selectBestPair and therefore getActivePair all build on this filtered snapshot.
    ArrayList<CandidatePair> pairs = new ArrayList<CandidatePair> ();
    for ( CandidatePair pair : this.getTransportStats().snapshot() )
      if ( pair.isConnected() )
        pairs.add(pair);
    return (CandidatePair[]) pairs.toArray(new CandidatePair[0]);
  }
  
  /// <summary>
  /// Invoked when a dead stream is detected.
  /// </summary>
  MuteHandler getDisconnectHandler() {
    return this.disconnectHandler;
  }

  /// <summary>
  /// Invoked with the negotiated encryption mode after a DTLS key exchange.
  /// </summary>
  Callback2 getDtlsHandshakeListener() {
    return this.dtlsHandshakeListener;
  }
  
  /// <summary>
  /// Invoked when the DTLS key exchange ends.
  /// </summary>
  MuteHandler getSuccessHandler() {
    return this.successHandler;
  }
    
  MuteHandler getFailureHandler() {
    return this.failureHandler;
  }
  
  CompositeHandler getDataHandler() {
    return this.data;
  }
    
  CompositeHandler getMediaHandler() {
    return this.media;
  }

  MuteHandler getCloseHandler() {
    return this.closeHandler;
  }
  
  CallbackGroup getRtcpHandler() {
    return this.rtcpHandler;
  }

  MessageSender getIceHandler() {
    return this.iceHandler;
  }
  
  String getLabel() {
    return this.label;
  }

  public ForwardedMessage[] getDataStreams() {
    synchronized ( this.streamsLock ) {
      return (ForwardedMessage[]) this.dataStreams.toArray(new ForwardedMessage[0]);
    }
  }

  /// <summary>
  /// Data streams that are not confirmed by the peer.
  /// </summary>
  public ForwardedMessage[] getPendingDataStreams() {
    synchronized (secondaryLock) {
      return (ForwardedMessage[]) pendingDataStreams.toArray(new ForwardedMessage[0]);
    }
  }

  /// <summary>
  /// Lower level protocol for the streams (e.g. RTP, SCTP).
  /// </summary>
  ChannelOptions getTransportProtocol() {
    return this.transportProtocol;
  }

  public RelayedCandidate[] getMediaStreams() {
    synchronized ( this.streamsLock ) {
      return (RelayedCandidate[]) this.mediaStreams.toArray(new RelayedCandidate[0]);
    }
  }

  /// <summary>
  /// Media streams that are not confirmed by the peer.
  /// </summary>
  public RelayedCandidate[] getPendingMediaStreams() {
    synchronized (secondaryLock) {
      return (RelayedCandidate[]) pendingMediaStreams.toArray(new RelayedCandidate[0]);
    }
  }

  /// <summary>
  /// Pending streams.
  /// </summary>
  public Request[] getAllPendingStreams() {
    // Includes pending data streams, so a new non-data stream in addStream is paired with them
    // too.
    ArrayList<Request> streams = new ArrayList<Request> ();
    synchronized (secondaryLock) {
      for ( Processor path : this.pendingStreams )
        streams.add(path);
      for ( ServerReflexiveCandidate rtpStream : this.pendingRtpStreams )
        streams.add(rtpStream);
      for (RelayedCandidate mediaStream : this.pendingMediaStreams)
        streams.add(mediaStream);
      for ( ForwardedMessage dataStream : this.pendingDataStreams )
        streams.add(dataStream);
    }
    return (Request[]) streams.toArray(new Request[0]);
  }
    
  ControlRole getPeerAddress() {
    return this.connectionRole;
  }

  int getCandidateCount() {
    return this.candidateCount;
  }

  long getStartTime() {
    return this.startTime;
  }

  int getPort() {
    return this.port;
  }

  String getRemoteHost() {
    return this.remoteHost;
  }

  public RunState2 getSctpStatus() {
    return this.sctpStatus;
  }

  String getLocalLabel() {
    return this.localLabel;
  }

  public ServerReflexiveCandidate[] getRtpStreams() {
    synchronized (this.streamsLock) {
      return (ServerReflexiveCandidate[]) this.rtpStreams.toArray(new ServerReflexiveCandidate[0]);
    }
  }

  public ServerReflexiveCandidate[] getPendingRtpStreams() {
    synchronized ( this.secondaryLock ) {
      return (ServerReflexiveCandidate[]) pendingRtpStreams.toArray(new ServerReflexiveCandidate[0]);
    }
  }

  public Processor[] getRetiredStreams() {
    synchronized (this.streamsLock) {
      return (Processor[]) this.retiredStreams.toArray(new Processor[0]);
    }
  }

  public RelayedCandidate[] getRetiredMediaStreams() {
    synchronized (this.streamsLock) {
      return (RelayedCandidate[]) this.retiredMediaStreams.toArray(new RelayedCandidate[0]);
    }
  }

  public ServerReflexiveCandidate[] getRetiredRtpStreams() {
    synchronized (this.streamsLock) {
      return (ServerReflexiveCandidate[]) this.retiredRtpStreams.toArray(new ServerReflexiveCandidate[0]);
    }
  }

  boolean isPreferPendingControl() {
    return this.preferPendingControl;
  }
  
  boolean isPreferPendingRtp() {
    return this.preferPendingRtp;
  }
  
  boolean isPreferPendingMedia() {
    return this.preferPendingMedia;
  }

  long getBitrateLimit() {
    return this.bitrateLimit;
  }
  
  boolean isLoggingEnabled() {
    return this.loggingEnabled;
  }
  
  String getStreamId() {
    return this.streamId;
  }

  public SynchronizedItemList getTransportStats() {
    return this.transportStats;
  }
  
  /**
   * The ICE agent and the statistics list are created here and their private setters are called
   * nowhere else, so getIceAgent and getTransportStats are non-null from construction on.
   */
  public MediaTransport (final int sessionId) {
    this.setSessionId ( sessionId );
    this.setIceAgent(new CandidatePairList());
    this.setTransportStats(new SynchronizedItemList());
  }
  
  /**
   * Sets the DTLS role and the settings used by the DTLS key exchange.
   * @param callRole Active makes this endpoint the DTLS client, Passive the DTLS server.
   * @param remoteEndpoint
   * @param suites Encryption modes offered in the key exchange.
   * @param dtlsSettings
   * @param candidates
   * @param localSettings Settings for the DTLS server.
   * @param remoteSettings Settings for the DTLS server.
   * @param tcpSettings Settings for the DTLS client.
   */
  public void configure ( final EncryptionRole callRole, final ControlRole remoteEndpoint, final EncryptionMode[] suites, final License dtlsSettings, final CipherSuite[] candidates, final DtlsSettings localSettings, final DtlsSettings remoteSettings, final DtlsSettings tcpSettings ) {
    // A role that is neither Active nor Passive, including null, leaves the current DTLS role
    // unchanged.
    if ( Asn1Cast.equalsNullSafe(callRole, EncryptionRole.Active) )
      this.passive = false;
    else if ( Asn1Cast.equalsNullSafe(callRole, EncryptionRole.Passive) )
      this.passive = true;
    // Values are only stored here; runDtlsHandshake reads them when it builds the DTLS entity.
    this.encryptionModes = suites;
    this.dtlsSettings = dtlsSettings;
    this.dtlsCipherSuites = candidates;
    this.encryptSettings = localSettings;
    this.decryptSettings = remoteSettings;
    this.terminateSession = tcpSettings;
  }
  
  /**
   * Locks the best connected pair as the active pair.
   */
  public void lockActiveCandidate () {
    // Starting the clock here gives a freshly locked pair the full timeout before checkEnded can
    // fire.
    synchronized ( this.candidateLock ) {
      this.activePair = this.selectBestPair ();
      this.lastPacketTime = DateUtil.toTicks ( DateUtil.currentDate () );
      this.candidateSelected = true;
    }
    Log.info( "Locked active candidate pair {0} for {1} stream.", new String[] { this.activePair.toString (), this.getLocalLabel () } );
  }
  
  /// <summary>
  /// Handles incoming packets from a stream.
  /// </summary>
  void dispatchPacket(final byte[] data, final Request stream, final InetEndpoint target) {
    // The connected check runs before and after the busy flag is raised: a packet that passed the
    // first check just as close set the flag is caught by the second, and close only has to wait
    // for packets past both.
    if ( this.isConnected() ) return;

    this.sending = true;
    try {
      if ( this.isConnected() ) return;

      this.updateActivity();

      // With SCTP transport everything goes to DTLS; otherwise the first byte decides, and every
      // other packet, including an empty one, goes to handleRtpOrRtcp.
      if ( Asn1Cast.equalsNullSafe(this.getTransportProtocol(), ChannelOptions.Sctp) )
        this.handleDtls(data, stream, target);
      // a first byte from 20 to 63 marks a DTLS record
      else if ( ByteArrays.length(data) > 0 && data[0] >= 20 && data[0] <= 63 )
        this.handleDtls(data, stream, target);
      else
        this.handleRtpOrRtcp(data, stream, target);
    } finally { this.sending = false; }
  }
  
  /// <summary>
  /// Processes an incoming DTLS packet.
  /// </summary>
  private void handleDtls(final byte[] data, final Request stream, final InetEndpoint target) {
    // When a client exists it takes the data directly; only the server path scans the records
    // first.
    try {
      if (this.dtlsClient != null)
        this.dtlsClient.receive(data);
      else if (this.dtlsServer != null) {
        // Each Change Cipher Spec record in the incoming data triggers a resend of the saved final
        // flight before the server sees the data; until handleOutgoingDtls has saved a flight,
        // nothing is resent.
        for ( final DtlsRecord dtlsPkt : DtlsRecord.parse(data) ) {
          byte[] termSegment = this.finalFlight;
          if ( dtlsPkt.getContentType() == DtlsContentType.changeCipherSpec() && termSegment != null ) {
            // resend the last outgoing flight when the peer sends Change Cipher Spec
            this.sendToSocket ( termSegment );
          }
        }
        this.dtlsServer.receive(data);
      }
    } catch ( Exception dtlsEx ) {
      // Failures are logged and swallowed, so a bad record never reaches the caller of
      // dispatchPacket.
      Log.warn(Messages.format("Could not process DTLS packet from {0}.", (Object) target.toString()), dtlsEx);
    }
  }

  /// <summary>
  /// Adds the stream to this session with the session's peer role.
  /// </summary>
  private void bindStream(final Request stream) {
    // Uses the session role, so pairs built from this stream carry getPeerAddress rather than a
    // caller-supplied role; the boolean result is dropped.
    this.addStream(stream, this.getPeerAddress());
  }

  /// <summary>
  /// Starts the DTLS key exchange if the flag is set.
  /// </summary>
  final void startHandshakeIfRequired () {
    // The exchange starts only when the flag set through setLoggingEnabled is true; otherwise this
    // does nothing.
    if ( this.isLoggingEnabled() )
      this.startHandshake();
  }

  /// <summary>
  /// Invokes the failure handler if the given pair is the active pair.
  /// </summary>
  void notifyIfActivePair(final CandidatePair activePair) {
    // Compares with getActivePair, which before locking recomputes the best pair, so the answer
    // can change as pairs connect.
    if ( Asn1Cast.equalsNullSafe(activePair, this.getActivePair()) )
      this.getFailureHandler().getContent();
  }
  
  /// <summary>
  /// Processes an incoming RTP or RTCP packet.
  /// </summary>
  private void handleRtpOrRtcp(final byte[] data, final Request stream, final InetEndpoint target) {
    // Without an SrtpContext, which only an RTP key exchange installs, RTP and RTCP packets are
    // dropped silently.
    if ( this.getSrtpContext() != null ) {
      try {
        // Each packet is tried as RTP first; a null result sends it to RTCP decoding. Null from
        // RTCP drops it silently, an empty array is logged, and anything else goes to the data
        // handler.
        RtpPacket packet = this.getSrtpContext().unprotectRtp(data);
        if ( packet == null ) {
          Element[] decodedPackets = this.getSrtpContext().unprotectRtcp(data);
          if (decodedPackets != null) {
            if (ByteArrays.length(decodedPackets) == 0)
              Log.warn("Could not parse RTCP packets from {0}.", new String[] { target.toString() });
            else
              this.getDataHandler().dispatch(decodedPackets, stream, target);
          }
        } else
          this.getMediaHandler().dispatch(packet, stream, target);
      } catch(Exception decryptionEx) {
        Log.warn(Messages.format("Could not decrypt data from {0}.", (Object) target.toString()), decryptionEx);
      }
    }
  }
  
  /**
   * Passes the handle and the boxed state to the RTCP handler group.
   */
  void fireEvent(final Handle handle, final int state) {
    this.getRtcpHandler().dispatch(handle, Integer.valueOf(state));
  }

  /// <summary>
  /// Processes an incoming SCTP packet.
  /// </summary>
  void feedSctp(final byte[] data, final IntHolder bytesProcessed) {
    // Activity is recorded even when no association exists and the data is then ignored.
    this.updateActivity();

    if ( this.sctpAssociation != null ) {
      try {
        // bytesProcessed only supplies its current value here; this method does not write to it.
        this.sctpAssociation.receive(data, bytesProcessed.getValue());
      } catch(Exception sctpEx) {
        Log.error("Could not process SCTP packet.", sctpEx);
      }
    }
  }
  
  /**
   * Every incoming datagram, request and response runs the dead-stream check; none of them refresh
   * lastPacketTime.
   */
  void onDatagram(final byte[] buffer, final InetEndpoint source, final InetEndpoint destination) {
    this.checkLiveness();
  }
  
  void onRequest(final RequestContext dpView) {
    this.checkLiveness();
  }
  
  void onResponse(final ResponseContext resView) {
    this.checkLiveness();
  }
  
  /// <summary>
  /// Passes an outgoing message to the ICE handler.
  /// </summary>
  final void sendRtpPacket(final Message msg, final Request dp, final InetEndpoint target, final boolean checkSrtpContext) {
    // Same double check and busy flag as dispatchPacket, so close waits until this message has
    // reached the ICE handler.
    if ( this.isConnected() ) return;

    this.sendingRtp = true;
    try {
      if (this.isConnected()) return;
      this.updateActivity ();

      this.getIceHandler().dispatch(msg, dp, target, Boolean.valueOf(checkSrtpContext));
    } finally { this.sendingRtp = false; }
  }
  
  void sendRtcpPacket(final Message msg, final Request dp, final InetEndpoint target) {
    if ( this.isConnected() ) return;

    // Raises sendingRtcp so close waits for this call, and records activity for the dead-stream
    // check.
    this.sendingRtcp = true;
    try {
      if (this.isConnected()) return;
      this.updateActivity ();
    } finally { this.sendingRtcp = false; }
  }
  
  /// <summary>
  /// Records a pair in the transport statistics.
  /// </summary>
  void notifyPairSelected(final CandidatePair callData) {
    // Pairs added here become visible to getConnectedPairs, hasConnectedPair and selectBestPair.
    this.getTransportStats().add(callData);
  }
  
  /// <summary>
  /// Records the time of the latest activity for dead stream detection.
  /// </summary>
  private void updateActivity() {
    // The ticks share the unit of deadStreamTimeout, which checkEnded divides by 10,000 to log
    // milliseconds.
    this.lastPacketTime = DateUtil.toTicks(DateUtil.currentDate());
  }

  /**
   * Removes from the open lists only; a stream in a retired list stays there, and pairs already in
   * the ICE agent remain.
   */
  public void removeStream(final Request stream) {
    synchronized (streamsLock) {
      if (stream instanceof Processor)
        this.outgoingStreams.remove((Processor) stream);
      else if (stream instanceof ServerReflexiveCandidate)
        this.rtpStreams.remove((ServerReflexiveCandidate) stream);
      else if (stream instanceof ForwardedMessage)
        this.dataStreams.remove((ForwardedMessage) stream);
      else if (stream instanceof RelayedCandidate)
        this.mediaStreams.remove((RelayedCandidate) stream);
    }
  }

  /**
   * Pending counterpart of removeStream; pairs built from the stream remain in the ICE agent.
   */
  public void removePendingStream(final Request stream) {
    synchronized (secondaryLock) {
      if (stream instanceof Processor)
        this.pendingStreams.remove((Processor) stream);
      else if (stream instanceof ServerReflexiveCandidate)
        this.pendingRtpStreams.remove((ServerReflexiveCandidate) stream);
      else if (stream instanceof ForwardedMessage)
        this.pendingDataStreams.remove((ForwardedMessage) stream);
      else if (stream instanceof RelayedCandidate)
        this.pendingMediaStreams.remove((RelayedCandidate) stream);
    }
  }

  /// <summary>
  /// Marks the SCTP association as failed and notifies the close handler.
  /// </summary>
  final void markSctpFailed() {
    // The status is set under sctpLock, the lock runDtlsHandshake uses to claim Inactive, and the
    // close handler then fires outside the lock.
    synchronized ( this.sctpLock ) {
      this.sctpStatus = RunState2.Failed;
    }
    this.getCloseHandler().getContent();
  }
  
  /// <summary>
  /// Marks the SCTP association as finished and notifies the close handler.
  /// </summary>
  final void markSctpFinished() {
    synchronized ( sctpLock ) {
      this.sctpStatus = RunState2.Finished;
    }
    this.getCloseHandler().getContent();
  }
  
  /// <summary>
  /// Returns the connected pair with the highest priority.
  /// </summary>
  private CandidatePair selectBestPair () {
    // Highest priority wins and a tie keeps the earlier pair in the snapshot. Example: priorities
    // 5, 9, 9 choose the second pair; no connected pair gives null.
    CandidatePair[] connections = this.getConnectedPairs();
    if ( ByteArrays.length(connections) == 0 ) return null;
    else {
      CandidatePair winner = connections[0];
      if ( ByteArrays.length(connections) > 1 )
        for ( int i=1; i<ByteArrays.length(connections); i++ ) {
          CandidatePair stream = connections[i];
          if ( stream.getPriority() > winner.getPriority() )
            winner = stream;
        }
      // Logs only when the winner differs from the last logged pair, so repeated calls from
      // getActivePair do not flood the log.
      if ( !Asn1Cast.equalsNullSafe(winner, this.lastActivePair ) ) {
        Log.info( "Using active candidate pair {0} for {1} stream.", new String[] { winner.toString (), this.getLocalLabel () } );
        this.lastActivePair = winner;
      }
      return winner;
    }
  }
  
  /// <summary>
  /// Keeps the Change Cipher Spec message and the record after it from an
  /// outgoing DTLS flight, then sends the flight.
  /// </summary>
  /// <param name="rtpPayload">Outgoing DTLS data.</param>
  void handleOutgoingDtls(final byte[] rtpPayload) {
    // Only the DTLS server records flights; client data goes out unchanged. For a flight [Change
    // Cipher Spec, Handshake] the first record is saved and sets expectFinished, then the
    // handshake record makes finalFlight both records joined and clears the flag.
    if ( this.dtlsServer != null ) {
      DtlsRecord[] dtlsPackets = DtlsRecord.parse(rtpPayload);
      for ( DtlsRecord dtlsPkt : dtlsPackets ) {
        // expectFinished carries across calls, so a Change Cipher Spec ending one flight is joined
        // to the first record of the next; a non-handshake record there clears the flag and saves
        // nothing.
        if ( this.expectFinished ) {
          byte[] fin = ( dtlsPkt.getContentType() == DtlsContentType.handshake() ) ?
            dtlsPkt.getBytes() : null;
          if ( fin != null ) {
            // Change Cipher Spec bytes come first, then the handshake record, which is the order
            // handleDtls resends them in.
            byte[] newSegment = new byte[ByteArrays.length(this.changeCipherSpecMessage)+ByteArrays.length(fin)];
            ArrayCopy.copy(this.changeCipherSpecMessage, 0, newSegment, 0, ByteArrays.length(this.changeCipherSpecMessage));
            ArrayCopy.copy(fin, 0, newSegment, ByteArrays.length(this.changeCipherSpecMessage), ByteArrays.length(fin));
            this.finalFlight = newSegment;
          }
          this.expectFinished = false;
        }
        byte[] termSegment = ( dtlsPkt.getContentType() == DtlsContentType.changeCipherSpec() ) ?
          dtlsPkt.getBytes() : null;

        if ( termSegment != null ) {
          this.expectFinished = true;

          // The warning counts every record in the flight, not only those after the Change Cipher
          // Spec.
          if ( ByteArrays.length(dtlsPackets) > 2 )
            Log.warn ("Outgoing DTLS flight with a Change Cipher Spec message contains more than two messages.");
          this.changeCipherSpecMessage = termSegment;
        } else
          this.expectFinished = false;
      }
    }

    // The whole flight is sent whatever the role or the parsing found.
    this.sendToSocket(rtpPayload);
  }
  
  private void checkLiveness() {
    this.checkEnded();
  }
  
  /// <summary>
  /// Sends data to the remote address of the active pair.
  /// </summary>
  /// <returns>The result of the socket send, or -1 without an active pair or
  /// after the session was closed.</returns>
  public int sendToSocket(byte[] dtls) {
    // Returns -1 while closing or with no active pair; a -1 from the socket instead becomes an
    // exception, rethrown unchecked by the outer catch.
    try {
      if ( this.isConnected() ) return -1;

      // sendingPacket keeps close waiting until the socket call returns; the inner finally clears
      // it on every path.
      this.sendingPacket = true;
      try {
        if (this.isConnected()) return -1;
        CandidatePair activePair = this.getActivePair ();
        if ( activePair != null ) {
          InetEndpoint rAddress = null;
          // For a relayed local candidate its server address is passed along; otherwise null is
          // passed.
          if ( activePair.getLocalCandidate() instanceof RelayedCandidate )
            rAddress = ((RelayedCandidate) activePair.getLocalCandidate()).getServerAddress ();
          // The pair is refreshed before every send.
          activePair.refresh ();
          // The local candidate is cast to AbstractCandidate to reach its session, so every local
          // candidate of an active pair must be one.
          int sent = ((AbstractCandidate) activePair.getLocalCandidate()).getSession().send(dtls, activePair.getRemoteAddress(), rAddress);
          if ( sent == -1 )
            throw new Exception("Socket closed.");
          return sent;
        }
      } finally {
        this.sendingPacket = false;
      }
      return -1;
    } catch ( Throwable thrown ) {
      throw rethrow(thrown);
    }
  }
  
  /**
   * Sends a message through the SCTP association.
   */
  void sendSctpMessage(final SctpMessage message) {
    try {
      // The message's code and its server's payload type are passed together with the server; any
      // failure is rethrown unchecked.
      this.sctpAssociation.send(message.getCode(), message.getServer().getPayloadType(), message.getServer());
    } catch ( Throwable thrown ) {
      throw rethrow(thrown);
    }
  }

  /// <summary>
  /// Adds this session's handlers to the stream.
  /// </summary>
  private void attachListeners(final Request stream) {
    // Twelve bridges route the stream's events back to this session; addStream calls this for each
    // new stream and attachToOpenStreams for each open one.
    stream.addResolveHandler(new ResolveAdapter(this, this));
    stream.addFunctionHandler(new FunctionBridge(this, this));
    stream.addPairHandler(new PairBridge(this, this));
    stream.addKeepAliveHandler(new KeepAliveBridge(this, this));
    stream.addPairCallbackHandler(new PairCallbackBridge(this, this));
    stream.addRequestHandler(new RequestBridge(this, this));
    stream.addResponseDataHandler(new ResponseDataBridge(this, this));
    stream.addBytesHandler(new BytesBridge(this, this));
    stream.addAuthHandler(new AuthBridge(this, this));
    stream.addMessageHandler(new MessageBridge(this, this));
    stream.addBytesCandidateHandler(new BytesCandidateBridge(this, this));
    stream.addCandidateCallbackHandler(new CandidateCallbackBridge(this, this));
  }

  private void attachListenersAll (Request[] streams) {
    if ( streams != null )
      for ( Request stream : streams )
        this.attachListeners ( stream );
  }
  
  /**
   * Covers only open streams; pending and retired streams receive no handlers here.
   */
  public void attachToOpenStreams () {
    this.attachListenersAll ( this.getOpenStreams() );
  }
  
  private void setIceAgent(final CandidatePairList value) {
    this.iceAgent = value;
  }
  
  /**
   * Setters that end in refreshAllStreams push the new value to every open stream, matching what
   * configureStream sets on a newly added stream.
   */
  public void setConnected(final boolean value) {
    this.connected = value;

    // update all open streams
    this.refreshAllStreams ();
  }
  
  void setIceUsername(final String value) {
    this.iceUsername = value;

    // update all open streams
    this.refreshAllStreams ();
  }
  
  /**
   * One-way: nothing here clears it, and runDtlsHandshake uses it only to silence its error log.
   */
  public void markTerminated () {
    this.isCallTerminated = true;
  }
  
  void setControlling(final boolean value) {
    this.controlling = value;

    // update all open streams
    this.refreshAllStreams ();
  }
  
  void setLocalFingerprint(final String value) {
    this.localFingerprint = value;
  }
  
  void setRemoteFingerprint(final String value) {
    this.remoteFingerprint = value;
  }
  
  void setLocalPassword(final String value) {
    this.localPassword = value;
  }
  
  void setRemotePassword(final String value) {
    this.remotePassword = value;
  }
    
  public void setSrtpContext (final SrtpContext value) {
    this.srtpContext = value;
  }
    
  private void setSessionId(final int value) {
    this.sessionId = value;
  }
  
  void setPriority(final int value) {
    this.priority = value;
  }
  
  void setMaxPacketSize(final int value) {
    this.maxPacketSize = value;
  }
  
  void setDisconnectHandler(final MuteHandler value) {
    this.disconnectHandler = value;
  }
  
  void setDtlsHandshakeListener(final Callback2 value) {
    this.dtlsHandshakeListener = value;
  }
  
  void setSuccessHandler(final MuteHandler value) {
    this.successHandler = value;
  }
  
  void setFailureHandler(final MuteHandler value) {
    this.failureHandler = value;
  }
  
  void setDataHandler(final CompositeHandler value) {
    this.data = value;
  }

  void setMediaHandler(final CompositeHandler value) {
    this.media = value;
  }
    
  void setCloseHandler(final MuteHandler value) {
    this.closeHandler = value;
  }
  
  void setRtcpHandler (final CallbackGroup value) {
    this.rtcpHandler = value;
  }

  void setIceHandler(final MessageSender value) {
    this.iceHandler = value;
  }
    
  void setLabel(final String value) {
    this.label = value;

    // update all open streams
    this.refreshAllStreams ();
  }
  
  void setTransportProtocol(final ChannelOptions value) {
    this.transportProtocol = value;
  }
  
  void setPeerAddress(final ControlRole value) {
    this.connectionRole = value;

    // update all open streams
    this.refreshAllStreams ();
  }
  
  void setCandidateCount(final int value) {
    this.candidateCount = value;
  }
  
  void setStartTime(final long value) {
    this.startTime = value;
  }
  
  void setPort(final int value) {
    this.port = value;
  }
  
  void setRemoteHost(final String value) {
    this.remoteHost = value;
  }
  
  void setLocalLabel(final String value) {
    this.localLabel = value;
  }
    
  void setPreferPendingControl(final boolean value) {
    this.preferPendingControl = value;
  }
    
  void setPreferPendingRtp(final boolean value) {
    this.preferPendingRtp = value;
  }
    
  void setPreferPendingMedia(final boolean value) {
    this.preferPendingMedia = value;
  }
  
  void setBitrateLimit(final long upstreamDataRate) {
    this.bitrateLimit = upstreamDataRate;

    // update all open streams
    this.refreshAllStreams ();
  }
  
  void setLoggingEnabled(final boolean value) {
    this.loggingEnabled = value;
  }
  
  void setStreamId(final String value) {
    this.streamId = value;

    // update all open streams
    this.refreshAllStreams ();
  }
  
  private void setTransportStats(final SynchronizedItemList value) {
    this.transportStats = value;
  }

  /// <summary>
  /// Starts the DTLS key exchange on a background task, once.
  /// </summary>
  public void startHandshake() {
    // Only the first call moves Inactive to Running; later calls return, and since nothing here
    // sets state back to Inactive, a session runs at most one key exchange.
    synchronized ( this.stateLock ) {
      if ( !Asn1Cast.equalsNullSafe(this.state, RunState2.Inactive) ) return;

      this.state = RunState2.Running;
    }

    this.handshakeTask = new TaskRunner(new WorkerCallbackBridge(this, this));
    this.handshakeTask.setBackground(true);
    this.handshakeTask.start();
  }
    
  @Override
  public String toString () {
    // The string form is just the session id.
    return IntegerFormatter.format ( Integer.valueOf(this.getSessionId()) );
  }
  
  /// <summary>
  /// Copies session property values to the stream.
  /// </summary>
  private void configureStream(final Request stream) {
    // Control role, username, stream id, label, bitrate limit, controlling flag and connected flag
    // are copied; other session fields stay on the session.
    stream.setControlRole(this.getPeerAddress());
    stream.setIceUsername(this.getIceUsername());
    stream.setStreamId(this.getStreamId());
    stream.setLabel(this.getLabel());
    stream.setBitrateLimit(this.getBitrateLimit());
    stream.setControlling(this.isControlling());
    stream.setConnected(this.isConnected());
  }

  /// <summary>
  /// Updates properties of all open streams of this session.
  /// </summary>
  public void refreshAllStreams () {
    // Works on a snapshot of the open streams; a stream added meanwhile gets its values from
    // addStream instead.
    this.configureStreams ( this.getOpenStreams() );
  }

  private void configureStreams ( Request[] streams ) {
    if ( streams != null )
      for ( Request stream : streams )
        this.configureStream ( stream );
  }
  
  /// <summary>
  /// Active makes this endpoint the DTLS client, Passive the DTLS server.
  /// </summary>
  public void setRole ( final EncryptionRole callRole ) {
    // Same role logic as configure; any other value leaves the role as it was.
    if ( Asn1Cast.equalsNullSafe(callRole, EncryptionRole.Active) )
      this.passive = false;
    else if ( Asn1Cast.equalsNullSafe(callRole, EncryptionRole.Passive) )
      this.passive = true;
  }
  
  /// <summary>
  /// Translates an encryption mode into the cipher code offered in the DTLS
  /// handshake.
  /// </summary>
  private static int toCipherCode ( final EncryptionMode suite ) {
    // Any mode other than the four listed, null included, gives 0.
    if ( Asn1Cast.equalsNullSafe(suite, EncryptionMode.Default) )
      return NumericConstants.valueOne();
    else if ( Asn1Cast.equalsNullSafe(suite, EncryptionMode.Aes128Weak) )
      return NumericConstants.valueTwo();
    else if ( Asn1Cast.equalsNullSafe(suite, EncryptionMode.NullStrong) )
      return NumericConstants.valueFive();
    else if ( Asn1Cast.equalsNullSafe(suite, EncryptionMode.NullWeak) )
      return NumericConstants.valueSix();
    else
      return 0;
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable is thrown unchanged; callers write throw
    // rethrow(...) so the compiler treats that path as ending.
    throw (T) thrown;
  }
  // IceMediaStream's names for the members above (it calls this class a component; the fields
  // line up in the order both classes declare them).
  void stop(String address, boolean stopAllocators, Callback callback) { this.close(address, stopAllocators, callback); }
  /**
   * Each alias forwards to the member on its right, so side effects follow that member:
   * addLocalCandidate pairs against pending streams, and setUsername, setRtcpMultiplexed,
   * setSessionId and setTimeSource also update every open stream.
   */
  boolean addLocalCandidate(Request candidate, ControlRole role) { return this.addStream(candidate, role); }
  Request[] getLocalCandidates() { return this.getOpenStreams(); }
  int getComponentId() { return this.getSessionId(); }
  SrtpContext getSecurityContext() { return this.getSrtpContext(); }
  void setCryptoParams(SrtpContext value) { this.setSrtpContext(value); }
  int send(byte[] data) { return this.sendToSocket(data); }
  /**
   * start only begins the key exchange after setReady(true), because setReady sets the flag that
   * startHandshakeIfRequired tests.
   */
  void start() { this.startHandshakeIfRequired(); }
  void initializeChannels() { this.attachToOpenStreams(); }
  void update() { this.refreshAllStreams(); }
  void setIceRole(EncryptionRole value) { this.setRole(value); }
  void setTimeSource(ControlRole value) { this.setPeerAddress(value); }
  void setReady(boolean value) { this.setLoggingEnabled(value); }
  /**
   * setInboundStreams supplies the priority given to new pairs, and setOutboundStreams the max
   * packet size.
   */
  void setInboundStreams(int value) { this.setPriority(value); }
  void setOutboundStreams(int value) { this.setMaxPacketSize(value); }
  void setUsername(String value) { this.setIceUsername(value); }
  void setSessionId(String value) { this.setStreamId(value); }
  void setRtcpMultiplexed(boolean value) { this.setControlling(value); }
  void setRemoteUfrag(String value) { this.setRemoteFingerprint(value); }
  void setLocalUfrag(String value) { this.setLocalFingerprint(value); }
  void setMediaType(ChannelOptions value) { this.setTransportProtocol(value); }
  /**
   * setMaxBitrate sets candidateCount, which runDtlsHandshake passes to the SCTP Controller.
   */
  void setMaxBitrate(int value) { this.setCandidateCount(value); }
  void setClockOffset(long value) { this.setStartTime(value); }
  void setMtu(int value) { this.setPort(value); }
  void setCname(String value) { this.setRemoteHost(value); }
  /**
   * These three decide whether addStream files new control, RTP and media streams in the retired
   * lists.
   */
  void setCandidateReady(boolean value) { this.setPreferPendingControl(value); }
  void setIceEnabled(boolean value) { this.setPreferPendingRtp(value); }
  void setStunEnabled(boolean value) { this.setPreferPendingMedia(value); }
  /**
   * setRtpTimeout sets the bitrate limit and so refreshes open streams; deadStreamTimeout is not
   * touched.
   */
  void setRtpTimeout(long value) { this.setBitrateLimit(value); }
  void setSdpSetup(String value) { this.sdpSetup = value; }
  private String sdpSetup;
  /**
   * setOnStart fires at the end of each key exchange that does not return early, setOnResult when
   * the failing pair is the active one, setOnBatch on a dead stream, and setOnStop on SCTP finish
   * or failure.
   */
  void setOnStart(MuteHandler value) { this.setSuccessHandler(value); }
  void setOnStop(MuteHandler value) { this.setCloseHandler(value); }
  void setOnResult(MuteHandler value) { this.setFailureHandler(value); }
  void setOnBatch(MuteHandler value) { this.setDisconnectHandler(value); }
  /**
   * Decrypted RTP packets go to the setOnRtpPacket handler and RTCP batches to the
   * setOnRtcpPackets handler.
   */
  void setOnRtpPacket(CompositeHandler value) { this.setMediaHandler(value); }
  void setOnRtcpPackets(CompositeHandler value) { this.setDataHandler(value); }
  void setOnStunRequest(MessageSender value) { this.setIceHandler(value); }
  void setOnError(CallbackGroup value) { this.setRtcpHandler(value); }
  void setOnCryptoSuite(Callback2 value) { this.setDtlsHandshakeListener(value); }
}
