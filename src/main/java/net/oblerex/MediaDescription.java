/*
 * Models one media stream's negotiated settings and converts them in both directions.
 * fromDescription builds a validated instance from an IceMediaStream, and convertToDescription
 * turns an instance back into one, assigning dynamic payload types from a running counter. All
 * public constructors and factories lead to the main constructor, the one place that enforces the
 * format and encryption-mode rules and sets defaults; fromDescription and the setters then
 * override those defaults. SDP text goes through SdpMessageCodec, and session records go through
 * IceMediaStream. The queue methods wrap an incoming RTCP, RTP or SCTP event with this stream and
 * hand it to the matching notifier on the base class.
 */
package net.oblerex;

import java.util.ArrayList;
import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.IntHolder;
import codec.binary.Messages;

/**
 * Describes an RTP or SCTP stream with its formats, encryption modes and transport settings.
 */
public class MediaDescription extends LinkStream {
    /**
     * Creates a new RTP stream with the specified formats and encryption modes.
     * @param remoteInfo The type of the new stream.
     * @param formats The format(s) of the new stream.
     * @param encryptionModes The encryption mode(s) of the new stream.
     * @return An RTP stream.
     */
    public static MediaDescription createRtp(StreamType remoteInfo, MediaFormat[] formats, EncryptionMode[] encryptionModes) {
        // Every createRtp overload fixes the local type to Rtp. The array overloads therefore
        // throw from the main constructor when the formats or encryption modes array is null or
        // empty.
        return new MediaDescription(remoteInfo, ChannelOptions.Rtp, formats, encryptionModes);
    }

    /**
     * Creates a new RTP stream with the specified format and encryption mode.
     * @param remoteInfo The type of the new stream.
     * @param format The format of the new stream.
     * @param encryptionMode The encryption mode of the new stream.
     * @return An RTP stream.
     */
    public static MediaDescription createRtp(StreamType remoteInfo, MediaFormat format, EncryptionMode encryptionMode) {
        // Both single values are wrapped in one-element arrays further down the chain, so the
        // length checks always pass here, even for a null format or mode.
        return new MediaDescription(remoteInfo, ChannelOptions.Rtp, format, encryptionMode);
    }

    /**
     * Creates a new RTP stream with the specified formats.
     * @param remoteInfo The type of the new stream.
     * @param formats The format(s) of the new stream.
     * @return An RTP stream.
     */
    public static MediaDescription createRtp(StreamType remoteInfo, MediaFormat[] formats) {
        // The three-argument constructor adds a single Default mode, so only a null or empty
        // formats array can fail the RTP checks.
        return new MediaDescription(remoteInfo, ChannelOptions.Rtp, formats);
    }

    /**
     * Creates a new RTP stream with the specified format.
     * @param remoteInfo The type of the new stream.
     * @param format The format of the new stream.
     * @return An RTP stream.
     */
    public static MediaDescription createRtp(StreamType remoteInfo, MediaFormat format) {
        // Both the format and the Default mode arrive as one-element arrays, so the constructor's
        // length checks never fail on this path.
        return new MediaDescription(remoteInfo, ChannelOptions.Rtp, format);
    }

    /**
     * Creates a new RTP stream with the specified formats and encryption mode.
     * @param remoteInfo The type of the new stream.
     * @param formats The format(s) of the new stream.
     * @param encryptionMode The encryption mode of the new stream.
     * @return An RTP stream.
     */
    public static MediaDescription createRtp(StreamType remoteInfo, MediaFormat[] formats, EncryptionMode encryptionMode) {
        // The single mode is wrapped in an array, so only the formats array can fail validation; a
        // null or empty one throws.
        return new MediaDescription(remoteInfo, ChannelOptions.Rtp, formats, encryptionMode);
    }

    /**
     * Creates a new RTP stream with the specified format and encryption modes.
     * @param remoteInfo The type of the new stream.
     * @param format The format of the new stream.
     * @param encryptionModes The encryption mode(s) of the new stream.
     * @return An RTP stream.
     */
    public static MediaDescription createRtp(StreamType remoteInfo, MediaFormat format, EncryptionMode[] encryptionModes) {
        // The single format is wrapped in an array, so only the modes array can fail validation; a
        // null or empty one throws.
        return new MediaDescription(remoteInfo, ChannelOptions.Rtp, format, encryptionModes);
    }
    
    /**
     * Creates a new SCTP stream.
     * @return An SCTP stream.
     */
    public static MediaDescription createSctp() {
        // An SCTP stream may have no formats. The main constructor skips the format check for Sctp
        // and replaces any encryption modes with a single Default.
        return new MediaDescription(StreamType.Application, ChannelOptions.Sctp, new MediaFormat[] { });
    }
    
    /**
     * Creates a new SCTP stream with the specified name.
     * @param name The name of the new SCTP stream.
     * @return An SCTP stream.
     */
    public static MediaDescription createSctpNamed(String name) {
        // The name must be set after construction, because the constructor ends by setting the
        // source name to "icelink".
        MediaDescription link = new MediaDescription(StreamType.Application, ChannelOptions.Sctp, new  MediaFormat[] { });
        link.setSourceName(name);
        return link;
    }

	/**
	 * After any public constructor, encryptionModes and formats are non-null, since their setters
	 * reject null. Only the package-private Link() leaves them null.
	 */
	private EncryptionMode[] encryptionModes;
	/**
	 * keyMode starts as Default and no constructor changes it. fromDescription overwrites it from
	 * the description.
	 */
	private EncryptionRole keyMode = EncryptionRole.Default;
	private MediaFormat[] formats;
	/**
	 * The main constructor sets -1. Both conversions carry the value through
	 * IceMediaStream.nextPort rather than a constructor argument.
	 */
	private int timeout;
	/**
	 * Extended after construction. getRtpMode and setRtpMode read and write the same field.
	 */
	private ServiceLevel extensionMode;
	/**
	 * 65535 after construction. fromDescription fills it from the description's getMaxBitrate().
	 */
	private int receiveWindow;
	/**
	 * 5000 after construction. fromDescription fills it from the description's getMtu().
	 */
	private int responseTimeout;
	/**
	 * 65536 after construction. fromDescription fills it from the description's getClockOffset(),
	 * so the send window, not clockOffset, receives that value.
	 */
	private long sendWindow;
	/**
	 * fromDescription replaces the constructor default with the description's cname.
	 */
	private String sourceName;
	/**
	 * No constructor sets this, so it is 0 until setClockOffset is called. convertToDescription
	 * passes it to IceMediaStream.
	 */
	private long clockOffset;
	/**
	 * False after construction, so isMultiplexRtpRtcp reports false on a new stream.
	 */
	private boolean rtcpMux;

	/**
	 * Whether or not RTP and RTCP are multiplexed on the same transport.
	 * @return Whether or not RTP and RTCP are multiplexed on the same transport.
	 */
	public boolean isRtcpMux() {
		return rtcpMux;
	}

	/**
	 * The first encryption mode of the stream.
	 * @return The first encryption mode of the stream.
	 */
	public EncryptionMode getEncryptionMode() {
		// The null check matters for instances from Link(), which never set the array. With no
		// modes the result is the EncryptionMode.Null constant rather than a null reference.
		EncryptionMode[] encryptionModes = getEncryptionModes();
		if (encryptionModes == null || ByteArrays.length(encryptionModes) == 0) {
			return EncryptionMode.Null;
		}
		
		// Only the first entry is returned, and the rest of the array is ignored. An entry that is
		// itself null comes back as null here, not as EncryptionMode.Null.
		return encryptionModes[0];
	}

	/**
	 * The encryption modes of the stream.
	 * @return The encryption modes of the stream.
	 */
	public EncryptionMode[] getEncryptionModes() {
		// The stored array itself is returned, so writing into the result changes this stream's
		// modes.
		return this.encryptionModes;
	}

	/**
	 * The key relationship between the local and remote stream.
	 * @return The key relationship between the local and remote stream.
	 */
	public EncryptionRole getKeyMode() {
		return this.keyMode;
	}

	/**
	 * The first format of the stream.
	 * @return The first format of the stream.
	 */
	public MediaFormat getFormat() {
		// Unlike getEncryptionMode, this returns null when there are no formats, as with an SCTP
		// stream, so callers must check.
		MediaFormat[] formats = getFormats();
		if (formats == null || ByteArrays.length(formats) == 0) {
			return null;
		}
		
		return formats[0];
	}

	/**
	 * The formats of the stream.
	 * @return The formats of the stream.
	 */
	public MediaFormat[] getFormats() {
		// The stored array is returned by reference, as in getEncryptionModes, so the find methods
		// and convertToDescription see any writes made into it.
		return this.formats;
	}

	/**
	 * The timeout of the stream.
	 * @return The timeout of the stream.
	 */
	public int getTimeout() {
		return this.timeout;
	}

	/**
	 * The level of supported RTP extensions for the stream.
	 * @return The level of supported RTP extensions for the stream.
	 */
	public ServiceLevel getExtensionMode() {
		return this.extensionMode;
	}

	/**
	 * The receive window of the stream.
	 * @return The receive window of the stream.
	 */
	public int getReceiveWindow() {
		return this.receiveWindow;
	}

	/**
	 * The send window of the stream.
	 * @return The send window of the stream.
	 */
	public long getSendWindow() {
		return this.sendWindow;
	}

	/**
	 * The response timeout of the stream.
	 * @return The response timeout of the stream.
	 */
	public int getResponseTimeout() {
		return this.responseTimeout;
	}

	/**
	 * The source name of the stream.
	 * @return The source name of the stream.
	 */
	public String getSourceName() {
		return this.sourceName;
	}

	/**
	 * The clock offset of the stream.
	 * @return The clock offset of the stream.
	 */
	public long getClockOffset() {
		return this.clockOffset;
	}

	/**
	 * Whether or not RTP and RTCP are multiplexed on the same transport.
	 * @param value Whether or not RTP and RTCP are multiplexed on the same transport.
	 */
	public void setRtcpMux(boolean value) {
		this.rtcpMux = value;
	}

	/**
	 * The first encryption mode of the stream.
	 * @param encryptionMode The first encryption mode of the stream.
	 */
	public void setEncryptionMode(EncryptionMode encryptionMode) {
		// A null mode is not rejected here. It is stored as a one-element array holding null.
		setEncryptionModes(new EncryptionMode[] {
            encryptionMode
        });
	}

	/**
	 * The encryption modes of the stream.
	 * @param encryptionModes The encryption modes of the stream.
	 */
	public void setEncryptionModes(EncryptionMode[] encryptionModes) {
		// Null is the only value rejected. An empty array, or one with null entries, is stored as
		// given, even on an RTP stream.
		if (encryptionModes == null) {
			throw sneakyThrow(new Exception("Encryption modes cannot be null."));
		}
		
		// The caller's array is stored as-is, not copied, so later edits to that array change this
		// stream's modes.
		this.encryptionModes = encryptionModes;
	}

	/**
	 * The key relationship between the local and remote stream.
	 * @param keyMode The key relationship between the local and the remote stream.
	 */
	public void setKeyMode(EncryptionRole keyMode) {
		// No null check. A null role is stored and convertToDescription passes it to
		// IceMediaStream as it is.
		this.keyMode = keyMode;
	}

	/**
	 * The first format of the stream.
	 * @param format The first format of the stream.
	 */
	public void setFormat(MediaFormat format) {
		// Unlike setEncryptionMode, a null single value is rejected rather than stored as a
		// one-element array holding null.
		if (format == null) {
			throw sneakyThrow(new Exception("Format cannot be null."));
		}
		
		// The one-element array is new, so later calls to setFormat never change an array a caller
		// passed to setFormats earlier.
		setFormats(new MediaFormat[] {
            format
        });
	}

	/**
	 * The formats of the stream.
	 * @param formats The formats of the stream.
	 */
	public void setFormats(MediaFormat[] formats) {
		if (formats == null) {
			throw sneakyThrow(new Exception("Formats cannot be null."));
		}
		
		// The array is kept by reference. An empty array is accepted here even for RTP, since only
		// the constructor enforces a minimum.
		this.formats = formats;
	}

	/**
	 * The timeout of the stream.
	 * @param timeout The timeout of the stream.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * The level of supported RTP extensions for the stream.
	 * @param extensionMode The level of supported RTP extensions for the stream.
	 */
	public void setExtensionMode(ServiceLevel extensionMode) {
		// No null check. A null level is stored and passed on by convertToDescription.
		this.extensionMode = extensionMode;
	}

	/**
	 * The receive window of the stream.
	 * @param receiveWindow The receive window of the stream.
	 */
	public void setReceiveWindow(int receiveWindow) {
		this.receiveWindow = receiveWindow;
	}

	/**
	 * The send window of the stream.
	 * @param sendWindow The send window of the stream.
	 */
	public void setSendWindow(long sendWindow) {
		this.sendWindow = sendWindow;
	}

	/**
	 * The response timeout of the stream.
	 * @param responseTimeout The response timeout of the stream.
	 */
	public void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}

	/**
	 * The source name of the stream.
	 * @param sourceName The source name of the stream.
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * The clock offset of the stream.
	 * @param clockOffset The clock offset of the stream.
	 */
	public void setClockOffset(long clockOffset) {
		this.clockOffset = clockOffset;
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param formats The format(s) of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, MediaFormat[] formats) {
		// Constructors without a ChannelOptions argument default to Rtp, so they carry the RTP format
		// and mode requirements.
		this(remoteInfo, ChannelOptions.Rtp, formats);
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param format The format of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, MediaFormat format) {
		// Wrapping happens in the three-argument constructor, which also supplies a single Default
		// encryption mode.
		this(remoteInfo, ChannelOptions.Rtp, format);
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param localInfo The type of the local stream.
	 * @param format The format of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, ChannelOptions localInfo, MediaFormat format) {
		// A null format becomes a one-element array holding null, which passes the
		// at-least-one-format check.
		this(remoteInfo, localInfo, new MediaFormat[] { format }, new EncryptionMode[] {
            EncryptionMode.Default
        });
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param formats The format(s) of the new stream.
	 * @param encryptionModes The encryption mode(s) of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, MediaFormat[] formats, EncryptionMode[] encryptionModes) {
		// Both arrays reach the main constructor as given, so each must be non-empty for the Rtp
		// type fixed here.
		this(remoteInfo, ChannelOptions.Rtp, formats, encryptionModes);
	}

	/**
	 * Creates a new instance of Link.
	 */
	MediaDescription() {
		// This skips validation and every default set by the main constructor. Formats and
		// encryption modes stay null until set, which the first-item getters guard against.
		super(StreamType.Application, ChannelOptions.Rtp);
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param format The format of the new stream.
	 * @param encryptionMode The encryption mode of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, MediaFormat format, EncryptionMode encryptionMode) {
		// This goes through the four-argument single-value constructor, which wraps both values,
		// so the length checks cannot fail.
		this(remoteInfo, ChannelOptions.Rtp, format, encryptionMode);
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param localInfo The type of the local stream.
	 * @param formats The format(s) of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, ChannelOptions localInfo, MediaFormat[] formats) {
		// The supplied single Default mode means only formats is checked for non-Sctp types. For
		// Sctp the mode is replaced anyway.
		this(remoteInfo, localInfo, formats, new EncryptionMode[] {
            EncryptionMode.Default
        });
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param localInfo The type of the local stream.
	 * @param format The format of the new stream.
	 * @param encryptionModes The encryption mode of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, ChannelOptions localInfo, MediaFormat format, EncryptionMode[] encryptionModes) {
		// Wrapping the format means the format check always passes, so only encryptionModes is
		// checked, and for Sctp even that is replaced.
		this(remoteInfo, localInfo, new MediaFormat[] { format }, encryptionModes);
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param localInfo The type of the local stream.
	 * @param format The format of the new stream.
	 * @param encryptionMode The encryption mode of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, ChannelOptions localInfo, MediaFormat format, EncryptionMode encryptionMode) {
		// For Sctp the wrapped mode is discarded by the main constructor. For other types a null
		// mode passes as a one-element array.
		this(remoteInfo, localInfo, new MediaFormat[] { format }, new EncryptionMode[] { encryptionMode });
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param localInfo The type of the local stream.
	 * @param formats The format(s) of the new stream.
	 * @param encryptionMode The encryption mode of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, ChannelOptions localInfo, MediaFormat[] formats, EncryptionMode encryptionMode) {
		// Only formats can fail validation here, because the single mode always becomes a
		// one-element array.
		this(remoteInfo, localInfo, formats, new EncryptionMode[] { encryptionMode });
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param formats The format(s) of the new stream.
	 * @param encryptionMode The encryption mode of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, MediaFormat[] formats, EncryptionMode encryptionMode) {
		// The local type is fixed to Rtp, so a null or empty formats array throws in the main
		// constructor.
		this(remoteInfo, ChannelOptions.Rtp, formats, encryptionMode);
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param format The format of the new stream.
	 * @param encryptionModes The encryption mode(s) of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, MediaFormat format, EncryptionMode[] encryptionModes) {
		// The local type is fixed to Rtp and the format is wrapped, so only an empty or null modes
		// array throws.
		this(remoteInfo, ChannelOptions.Rtp, format, encryptionModes);
	}

	/**
	 * Creates a new Link.
	 * @param remoteInfo The type of the remote stream.
	 * @param localInfo The type of the local stream.
	 * @param formats The format(s) of the new stream.
	 * @param encryptionModes The encryption mode(s) of the new stream.
	 */
	public MediaDescription(StreamType remoteInfo, ChannelOptions localInfo, MediaFormat[] formats, EncryptionMode[] encryptionModes) {
		// The base class receives both types before any validation, so a failing check below
		// throws after the base constructor has already run.
		super(remoteInfo, localInfo);
		
		// Null arrays become empty so that the length checks below and the null-rejecting setters
		// see an array. For Sctp, a null formats argument therefore becomes an empty format list.
		if (formats == null) {
			formats = new MediaFormat[] { };
		}
		
		if (encryptionModes == null) {
			encryptionModes = new EncryptionMode[] { };
		}
		
		// enforce rules
		if (Asn1Cast.equalsNullSafe(localInfo, ChannelOptions.Sctp)) {
			// The replacement happens before setEncryptionModes, so getEncryptionMode on any Sctp
			// stream made by this constructor returns Default.
			encryptionModes = new EncryptionMode[] {
                EncryptionMode.Default
            };
			
			// Only the Sctp branch sets the active flag. For every other local type this
			// constructor leaves it untouched.
			setActive(true);
		}
		else {
			// Every local type other than Sctp, not only Rtp, needs at least one format and one
			// encryption mode.
			if (ByteArrays.length(formats) < 1) {
				throw sneakyThrow(new Exception("RTP streams require at least one format."));
			}
			
			// This second check is reached only when formats is non-empty. For example, one format
			// and new EncryptionMode[0] throw here.
			if (ByteArrays.length(encryptionModes) < 1) {
				throw sneakyThrow(new Exception("RTP streams require at least one encryption mode."));
			}
		}
		
		// Validation above must come first, because these setters would accept an empty array.
		setEncryptionModes(encryptionModes);
		// Formats are stored after modes. Both setters can no longer throw at this point, because
		// both arrays were made non-null above.
		setFormats(formats);	
		// These defaults apply to every constructed stream. fromDescription overwrites each of
		// them from the parsed description, and createSctpNamed overwrites the source name.
		setExtensionMode(ServiceLevel.Extended);
		// SendReceive is what getDirection reports until the state is changed.
		setLinkState(MediaDirection.SendReceive); 
		// isOfferDtls reads this flag, so every constructed stream offers DTLS until setOfferDtls
		// or fromDescription changes it.
		setConnected(true);
		setSourceName("icelink");
		setReceiveWindow(65535);
		setResponseTimeout(5000);
		// The send window is a long, and its default of 65536 is one above the receive window
		// default of 65535.
		setSendWindow(65536);
		// A timeout of -1 is the constructed default, and it is carried into descriptions
		// unchanged.
		setTimeout(-1);
		// RTCP multiplexing stays off until set, and convertToDescription copies this flag into
		// the description.
		setRtcpMux(false);
	}
	
	/**
	 * Raises an RTCP event for this stream.
	 * @param packet The description the event belongs to.
	 * @param elements The elements of the event.
	 * @param messageType The messageType of the event.
	 * @param timestamp The timestamp of the event.
	 * @param tag The stream passed along with the event.
	 */
	void queueEvent(MediaTrack packet, Element[] elements, int messageType, int timestamp, MediaDescription tag) {
		// packet must not be null, since its user data is copied into the event. The event's stream is
		// always this Link, while tag is a separate stream passed through unchanged.
		RtpConfig args = new RtpConfig();
		// The key pair carries two streams: the left key is always this instance and the right key
		// is the tag argument.
		args.setLeftKey(this);
		// The message type is stored as the event's version, and the timestamp as its size.
		args.setVersion(messageType);
		args.setSize(timestamp);
		// getContext is called on packet before any event is raised, so a null packet throws here
		// and nothing reaches the notifier.
		args.setUserData(packet.getContext());
		args.setDescription(packet);
		args.setValues(super.copyValues());
		args.setEntries(elements);
		args.setRightKey(tag);
		
		// The RTCP event is handed to the base class only after every field is set.
		super.notifyLinkReceiveRtcp(args);
	}
	
	/**
	 * Raises an RTP event for this stream.
	 * @param packet The description the event belongs to.
	 * @param cause The RTP frame of the event.
	 * @param messageType The messageType of the event.
	 * @param timestamp The timestamp of the event.
	 * @param tag The stream passed along with the event.
	 * @param format The format of the event.
	 */
	void queueFormatEvent(MediaTrack packet, RtpPacket cause, int messageType, int timestamp, MediaDescription tag, MediaFormat format) {
		// This has the same shape as queueEvent, but carries the RTP frame and the format instead
		// of elements.
		SctpConfig args = new SctpConfig();
		args.setLeftKey(this);
		args.setVersion(messageType);
		// Unlike the RTCP event, this one stores the timestamp with setCount rather than setSize.
		args.setCount(timestamp);
		args.setUserData(packet.getContext());
		args.setDescription(packet);
		args.setValues(super.copyValues());
		// The format is stored as extra and the RTP frame as payload, so a listener gets both
		// alongside this stream.
		args.setExtra(format);
		args.setPayload(cause);
		args.setRightKey(tag);
		
		// RTP events go to a separate notifier from RTCP and SCTP events.
		super.notifyLinkReceiveRtp(args);
	}
	
	/**
	 * Raises an SCTP event for this stream.
	 * @param packet The description the event belongs to.
	 * @param handle The handle of the event.
	 * @param port The port of the event.
	 * @param messageType The messageType of the event.
	 * @param timestamp The timestamp of the event.
	 * @param tag The stream passed along with the event.
	 */
	void queueIndication(MediaTrack packet, Handle handle, int port, int messageType, int timestamp, MediaDescription tag) {
		// This event type uses setLeft and setRight instead of the key setters, and it puts the
		// port into the flags field.
		MessageConfig args = new MessageConfig();
		args.setLeft(this);
		args.setVersion(messageType);
		args.setCount(timestamp);
		args.setUserData(packet.getContext());
		args.setDescription(packet);
		args.setValues(super.copyValues());
		// The handle is the payload of the event, where the RTP variant carries a frame.
		args.setPayload(handle);
		args.setFlags(port);
		args.setRight(tag);
		
		// SCTP events reach the base class through their own notifier.
		super.notifyLinkReceiveSctp(args);
	}
	
	/**
	 * Finds the first format in the Link that matches the specified name.
	 * @param encodingName The name to match.
	 * @return The format, or null if none is found.
	 */
	public MediaFormat findFormat(String encodingName) {
		// Both names go through Messages.normalize before comparison, so matching follows that
		// normalization rather than exact text. getFormats() must not be null, which holds for
		// every constructor except Link().
		for (MediaFormat format : getFormats()) {
			String encodingName2 = format.getEncodingName();
			// This restarts from the caller's value on every pass, so normalization is applied
			// once per comparison and never builds up across formats.
			String normalizedEncodingName = encodingName;
			
			// A null format name skips normalization and is compared as null.
			if (encodingName2 != null) {
				encodingName2 = Messages.normalize(encodingName2);
			}
			
			if (normalizedEncodingName != null) {
				normalizedEncodingName = Messages.normalize(normalizedEncodingName);
			}
			
			// The loop returns on the first match, so when two formats share a name the earlier
			// one in the array wins.
			if (Asn1Cast.equalsNullSafe(encodingName2, normalizedEncodingName)) {
				return format;
			}
		}
		
		// This is also the result for an empty formats array, as on an SCTP stream.
		return null;
	}
	
	/**
	 * Finds the first format in the Link that matches the specified name and clock rate.
	 * @param encodingName The name to match.
	 * @param clockRate The clock rate to match.
	 * @return The format, or null if none is found.
	 */
	public MediaFormat findFormatByClockRate(String encodingName, int clockRate) {
		// Name matching is the same as in findFormat, plus an exact clock rate. Formats built
		// without a rate hold 0 and match only a clockRate of 0.
		for (MediaFormat format : getFormats()) {
			String encodingName2 = format.getEncodingName();
			String normalizedEncodingName = encodingName;
			
			if (encodingName2 != null) {
				encodingName2 = Messages.normalize(encodingName2);
			}
			
			if (normalizedEncodingName != null) {
				normalizedEncodingName = Messages.normalize(normalizedEncodingName);
			}
			
			// Example: formats named A at 48000 and A at 16000, queried for A at 16000, skip the
			// first on clock rate and return the second.
			if (Asn1Cast.equalsNullSafe(encodingName2, normalizedEncodingName) && format.getClockRate() == clockRate) {
				return format;
			}
		}
		
		// A name match with no matching rate falls through to here.
		return null;
	}
	
	/**
	 * Finds the first format in the Link that matches the specified name, clock rate, and encoding parameters.
	 * @param encodingName The name to match.
	 * @param clockRate The clock rate to match.
	 * @param encodingParameters The encoding parameters to match.
	 * @return The format, or null if none is found.
	 */
	public MediaFormat findFormatByEncoding(String encodingName, int clockRate, String encodingParameters) {
		// Encoding parameters are normalized and compared like the name. Formats created without
		// parameters hold null there.
		for (MediaFormat format : getFormats()) {
			String encodingName2 = format.getEncodingName();
			String normalizedEncodingName = encodingName;
			
			if (encodingName2 != null) {
				encodingName2 = Messages.normalize(encodingName2);
			}
			
			if (normalizedEncodingName != null) {
				normalizedEncodingName = Messages.normalize(normalizedEncodingName);
			}
			
			// Parameters get the same null handling and normalization as the name, applied
			// separately to each format.
			String encodingParameters2 = format.getEncodingParameters();
			String normalizedEncodingParameters = encodingParameters;
			
			if (encodingParameters2 != null) {
				encodingParameters2 = Messages.normalize(encodingParameters2);
			}
			
			if (normalizedEncodingParameters != null) {
				normalizedEncodingParameters = Messages.normalize(normalizedEncodingParameters);
			}
			
			// All three tests must pass. A format that matches on name and rate but has other
			// parameters is skipped and the search goes on.
			if (Asn1Cast.equalsNullSafe(encodingName2, normalizedEncodingName) && format.getClockRate() == clockRate && Asn1Cast.equalsNullSafe(encodingParameters2, normalizedEncodingParameters)) {
				return format;
			}
		}
		
		// This is also the result when every format fails one of the three tests, or when there
		// are no formats.
		return null;
	}
	
	/**
	 * Creates a Link from a stream description.
	 * @param description A description of a stream.
	 * @return A Link describing the specified stream.
	 */
	static MediaDescription fromDescription(IceMediaStream description) {
		// Schema values are passed in MediaFormat constructor order: payload type, encoding name,
		// clock rate, encoding parameters. The (int) cast keeps only the low 32 bits of the long
		// value. The constructor throws on a payload type above 127 or in 72-76, or on a null
		// name, which aborts the whole conversion.
		ArrayList<MediaFormat> formats = new ArrayList<MediaFormat>();
		
		for (Schema format : description.getMediaFormats()) {
			// Formats keep the description's order, which decides what getFormat and the find
			// methods return first.
			formats.add(new MediaFormat(format.getCode(), format.getRealm(), (int)format.getLifetime(), format.getNonce()));
		}
		
		StreamType remoteInfo;
		
		// The label must equal one of the five MediaTypes strings; any other label throws.
		if (Asn1Cast.equalsNullSafe(description.getLabel(), MediaTypes.audioType())) {
			remoteInfo = StreamType.Audio;
		}
		else if (Asn1Cast.equalsNullSafe(description.getLabel(), MediaTypes.videoType())) {
			remoteInfo = StreamType.Video;
		}
		else if (Asn1Cast.equalsNullSafe(description.getLabel(), MediaTypes.textType())) {
			remoteInfo = StreamType.Text;
		}
		else if (Asn1Cast.equalsNullSafe(description.getLabel(), MediaTypes.applicationType())) {
			remoteInfo = StreamType.Application;
		}
		else if (Asn1Cast.equalsNullSafe(description.getLabel(), MediaTypes.messageType())) {
			remoteInfo = StreamType.Message;
		}
		else {
			throw sneakyThrow(new Exception("Stream type not recognized."));
		}
		
		// This goes through the validating constructor, so an RTP description with no formats or
		// no crypto suites throws. The setters after it replace the constructor's defaults.
		MediaDescription link = new MediaDescription(remoteInfo, description.getMediaType(), formats.toArray(new MediaFormat[0]), description.getCryptoSuites());
		// The ICE role becomes the key mode, the only role value convertToDescription writes back.
		link.setKeyMode(description.getIceRole());
		// The RTP profile becomes the extension mode, which getRtpMode also reports.
		link.setExtensionMode(description.getRtpProfile());
		// The description's direction replaces the SendReceive default.
		link.setLinkState(description.getDirection());
		// Keep these reads in step with the IceMediaStream constructor arguments in convertToDescription
		// when a field is added. The stream's clock offset is not set here, so it stays 0 on the
		// result.
		link.setConnected(description.isSctp());
		link.setSourceName(description.getCname());
		// Max bitrate maps onto the receive window. The value is copied as it is, with no range
		// check.
		link.setReceiveWindow(description.getMaxBitrate());
		// The MTU maps onto the response timeout, again copied as it is.
		link.setResponseTimeout(description.getMtu());
		// The description's clock offset fills the send window, so the two fields with similar
		// names are not paired on this path.
		link.setSendWindow(description.getClockOffset());
		// The timeout travels in the description's nextPort field, which convertToDescription
		// fills from getTimeout.
		link.setTimeout(description.nextPort);
		// RTCP multiplexing comes from the description's flag, replacing the false default.
		link.setRtcpMux(description.isRtcpMultiplexed());
		return link;
	}

	/**
	 * Parse an SDP string, and return the encapsulated Link object.
	 * @param description A description of a stream.
	 * @return A Link object describing the specified stream.
	 */
	public static MediaDescription parse(String description) {
		// SdpMessageCodec does all parsing and builds the returned instance.
		return SdpMessageCodec.parseMediaDescription(description);
	}

	/**
	 * Parse an SDP string, and return an array of encapsulated Link objects.
	 * @param description A description of one or more streams.
	 * @return An array of Link objects describing the specified streams.
	 */
	public static MediaDescription[] parseAll(String description) {
		// As with parse, SdpMessageCodec does the work; this variant returns one instance per
		// stream in the text.
		return SdpMessageCodec.parseMediaDescriptions(description);
	}

	/**
	 * Converts a media description record into a Link object.
	 * @param mediaDescription The media description record to convert.
	 * @param sessionDescription The session description record to use when converting.
	 * @return A Link object describing the specified stream.
	 */
	static MediaDescription fromSession(MediaDescription2 mediaDescription, SessionDescription sessionDescription) {
		// The records are first turned into an IceMediaStream and then validated through
		// fromDescription, so an unknown label or an RTP stream without formats throws here.
		return fromDescription(IceMediaStream.fromSessionDescription(mediaDescription, sessionDescription, null, 0));
	}
	
	/**
	 * Creates a stream description of this Link.
	 * @param candidatePairs Candidates for the stream.
	 * @param startComponent The current component index.
	 * @return A stream description of this Link.
	 */
	IceMediaStream buildDescription(InetEndpoint[] candidatePairs, int startComponent) {
		// Numbering starts at 0, which convertToDescription treats as no counter, so any RTP
		// format with a negative payload type makes this throw. The next value it returns is read
		// and discarded.
		IntHolder payloadTypeRef = new IntHolder(0);
		// The counter value and the holder both start at 0, so no payload type can be assigned on
		// this path.
		IceMediaStream streamDescription = MediaDescription.convertToDescription(this, 0, payloadTypeRef, candidatePairs, startComponent);
		payloadTypeRef.getValue();
		// Candidates and the component index pass straight through into the description.
		return streamDescription;
	}
	
	/**
	 * Converts a Link object into a stream description.
	 * @param streamProxy The stream to convert.
	 * @param payloadType The next available payload type to assign, if necessary.
	 * @param nextPayloadTypeByRef The next available payload type to assign, returned by reference, if necessary.
	 * @param candidatePairs Candidates for the stream.
	 * @param startComponent The current component index.
	 * @return A stream description.
	 */
	static IceMediaStream convertToDescription(MediaDescription streamProxy, int payloadType, IntHolder nextPayloadTypeByRef, InetEndpoint[] candidatePairs, int startComponent) {
		// Only Rtp streams contribute formats. An Sctp stream's description carries an empty
		// format list, whatever formats the stream holds.
		ArrayList<Schema> streamFormats = new ArrayList<Schema>();
		
		if (Asn1Cast.equalsNullSafe(streamProxy.getLocalInfo(), ChannelOptions.Rtp)) {
			// getFormats() must be non-null here, which holds for every public constructor.
			for (MediaFormat format : streamProxy.getFormats()) {
				int payloadType2 = format.getPayloadType();
				
				// A negative payload type marks an unassigned format; MediaFormat constructors
				// without a payload type store -1. The value is taken from the running counter.
				// Starting at 96, the first unassigned format gets 96 and the counter moves to 97.
				// A counter of 0 means none was supplied. At 127 the range is used up, so 126 is
				// the last value handed out.
				if (payloadType2 < 0) {
					if (payloadType == 0) {
						throw sneakyThrow(new Exception("Stream payload type was expected but not found."));
					}
					else if (payloadType == 127) {
						throw sneakyThrow(new Exception("Stream payload type could not be dynamically assigned. No more payload types available."));
					}
					else {
						// Post-increment gives the format the current counter and then moves it
						// on. Example: starting at 96, two unassigned formats get 96 and 97, and
						// 98 is reported back.
						payloadType2 = payloadType++;
					}
				}
				
				// The assigned type goes only into the Schema. The MediaFormat keeps its negative
				// value, so each conversion assigns again from its own counter.
				streamFormats.add(new Schema(payloadType2, format.getEncodingName(), format.getClockRate(), format.getEncodingParameters()));
			}
		}
		
		// This is reported even when nothing was assigned, in which case it equals the input.
		nextPayloadTypeByRef.setValue(payloadType);
		
		String type;
		// A StreamType other than the five listed throws. Adding a stream type means extending
		// this chain and the one in fromDescription.
		if (streamProxy.getRemoteInfo() == StreamType.Audio) {
			type = MediaTypes.audioType();
		}
		else if (streamProxy.getRemoteInfo() == StreamType.Video) {
			type = MediaTypes.videoType();
		}
		else if (streamProxy.getRemoteInfo() == StreamType.Text) {
			type = MediaTypes.textType();
		}
		else if (streamProxy.getRemoteInfo() == StreamType.Application) {
			type = MediaTypes.applicationType();
		}
		else if (streamProxy.getRemoteInfo() == StreamType.Message) {
			type = MediaTypes.messageType();
		}
		else {
			throw sneakyThrow(new Exception("Stream type not recognized."));
		}
		
		// The argument order must match the IceMediaStream constructor, and fromDescription reads the same
		// values back.
		IceMediaStream description = new IceMediaStream(candidatePairs, streamFormats.toArray(new Schema[0]), type, streamProxy.getLocalInfo(), streamProxy.getExtensionMode(), streamProxy.getLinkState(), streamProxy.getEncryptionModes(), streamProxy.getKeyMode(), streamProxy.isConnected(), streamProxy.isActive(), streamProxy.getSourceName(), streamProxy.getReceiveWindow(), streamProxy.getResponseTimeout(), streamProxy.getSendWindow(), streamProxy.getClockOffset(), startComponent);
		// nextPort is not a constructor argument, so the timeout is set on the field afterwards.
		description.nextPort = streamProxy.getTimeout();
		// The RTCP multiplexing flag is also set after construction, through a setter rather than
		// a constructor argument.
		description.setRtcpMultiplexed(streamProxy.isRtcpMux());
		return description;
	}

	/**
	 * Converts a Link object into an SDP string.
	 * @param stream A Link object describing a stream.
	 * @return An SDP string describing the specified Link.
	 */
	public static String describe(MediaDescription stream) {
		// SdpMessageCodec does all the serialization; parse is the reverse path.
		return SdpMessageCodec.serializeMediaDescription(stream);
	}

	/**
	 * Returns the SDP description of this Link instance.
	 * @return The SDP description of this Link instance.
	 */
	public String toSdp() {
		// Gives the same result as the static describe called with this instance.
		return MediaDescription.describe(this);
	}

	/**
	 * Converts an array of Link objects into an SDP string.
	 * @param streams Link objects describing streams.
	 * @return An SDP string describing the specified set of streams.
	 */
	public static String describe(MediaDescription[] streams) {
		// The array form serializes all streams in one call through SdpMessageCodec.
		return SdpMessageCodec.serializeMediaDescriptions(streams);
	}

	/**
	 * Converts a Link object into a media description record.
	 * @param stream The Link to convert.
	 * @return A media description record describing the specified Link.
	 */
	static MediaDescription2 toRecord(MediaDescription stream) {
		// This works like buildDescription but with no candidates and component 0. Because the
		// counter starts at 0, unassigned payload types throw here as well.
		IntHolder payloadTypeRef = new IntHolder(0);
		IceMediaStream streamDescription = MediaDescription.convertToDescription(stream, 0, payloadTypeRef, null, 0);
		payloadTypeRef.getValue();
		// The intermediate description becomes a session record, the form fromSession takes as
		// input.
		return streamDescription.toSessionDescription();
	}

	/**
	 * Converts this Link object into a media description record.
	 * @return A media description record describing this Link.
	 */
	MediaDescription2 toRecordInstance() {
		return MediaDescription.toRecord(this);
	}

	/**
	 * Not set by any constructor and not carried through either conversion, so it is 0 until
	 * setMaxQueuedPackets is called.
	 */
	private int maxQueuedPackets;

	// The names the JSON codec and the link use for the stream's type, protocol, RTP mode, DTLS
	// offer, RTCP multiplexing and DTLS role.
	public StreamType getType() { return getRemoteInfo(); }
	void setType(StreamType value) { setRemoteInfo(value); }
	public ChannelOptions getProtocol() { return getLocalInfo(); }
	void setProtocol(ChannelOptions value) { setLocalInfo(value); }
	public ServiceLevel getRtpMode() { return getExtensionMode(); }

	/**
	 * Returns the same value as getType, which is the remote type.
	 */
	public StreamType getMediaType() { return getType(); }

	/**
	 * The direction is the link state, which the main constructor sets to SendReceive.
	 */
	public MediaDirection getDirection() { return getLinkState(); }
	void setRtpMode(ServiceLevel value) { setExtensionMode(value); }
	/**
	 * DTLS offering and the connected flag are one value, so setConnected and setOfferDtls
	 * overwrite each other.
	 */
	public boolean isOfferDtls() { return isConnected(); }
	void setOfferDtls(boolean value) { setConnected(value); }
	public boolean isMultiplexRtpRtcp() { return isRtcpMux(); }
	void setMultiplexRtpRtcp(boolean value) { setRtcpMux(value); }
	public EncryptionRole getEncryptionRole() { return getKeyMode(); }
	void setEncryptionRole(EncryptionRole value) { setKeyMode(value); }

	/**
	 * The most packets the stream queues.
	 */
	public int getMaxQueuedPackets() { return this.maxQueuedPackets; }
	/**
	 * No range check, so zero or negative values are stored as given.
	 */
	public void setMaxQueuedPackets(int value) { this.maxQueuedPackets = value; }

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so this cast never fails and the original checked exception propagates. The
		// declared RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
