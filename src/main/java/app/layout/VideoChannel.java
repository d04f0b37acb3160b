package app.layout;

import codec.binary.ByteArrays;
import codec.binary.Bounds;
import codec.binary.Asn1Cast;
import codec.binary.CollectionUtils;
import codec.binary.ClientFactory;
import codec.binary.DecodeCallback;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import codec.binary.ObjectFactory;
import lombok.SneakyThrows;
import net.oblerex.ChannelOptions;
import net.oblerex.FmtpAttribute;
import net.oblerex.MediaDescription2;
import net.oblerex.MediaEndpoint;
import net.oblerex.MediaFormat;
import net.oblerex.MediaFormatAttribute;
import net.oblerex.SdpAttribute;
import net.oblerex.OfferAnswerMessage;
import net.oblerex.RtcpFeedbackAttribute;
import net.oblerex.SessionDescription;
import net.oblerex.LinkInitPacket;
import net.oblerex.LinkDownPacket;
import net.oblerex.StreamType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Video stream over RTP. All instances share one static codec registry guarded by codecLock. Each
 * instance wires link init, up and down and offer/answer handling to its local media stream.
 */
public class VideoChannel extends RtpDataStreamBase {

	/**
	 * Gets whether RTX is enabled. Always returns the last-set value even when
	 * called after negotiation.
	 */
	public boolean getRtxEnabled() {
		return this.rtxEnabled;
	}

	private boolean rtxEnabled;
	private boolean fecEnabled;
	private boolean nackEnabled;
	private boolean pliEnabled;
	private boolean remb;
	private boolean transportCc;
	private LocalMediaStream localStream;

	/**
	 * Gets a value indicating whether retransmission is needed for this stream.
	 * This is the combination of the NACK and FEC values.
	 */
	public boolean isRetransmitting() {
		return this.getNackEnabled() || this.getFecEnabled();
	}

	/**
	 * Gets whether FEC is enabled for this stream.
	 */
	public boolean getFecEnabled() {
		return this.fecEnabled;
	}

	/**
	 * Gets whether NACKs are enabled for this stream.
	 */
	public boolean getNackEnabled() {
		return this.nackEnabled;
	}

	/**
	 * Gets the enabled state. Always returns the last-set value even when
	 * called after negotiation.
	 */
	public boolean getEnabled() {
		return this.enabled;
	}

	private boolean enabled;

	/**
	 * Gets the start bitrate. Always returns the last-set value even when
	 * called after negotiation.
	 */
	public int getStartBitrate() {
		return this.getStartBitrateValue();
	}

	/**
	 * Gets the minimum bitrate. Always returns the last-set value even when
	 * called after negotiation.
	 */
	public int getMinBitrate() {
		return this.getMinBitrateValue();
	}

	/**
	 * Gets whether PLIs are enabled for this stream. Always returns the
	 * last-set value even when called after negotiation.
	 */
	public boolean getPliEnabled() {
		return this.pliEnabled;
	}

	/**
	 * Gets whether REMB is enabled for this stream. Always returns the
	 * last-set value even when called after negotiation.
	 */
	public boolean getRembEnabled() {
		return this.remb;
	}

	/**
	 * Gets whether TransportCC is enabled for this stream. Always returns the
	 * last-set value even when called after negotiation.
	 */
	public boolean getTransportCcEnabled() {
		return this.transportCc;
	}

	/**
	 * Gets the target bitrate. Always returns the last-set value even when
	 * called after negotiation.
	 */
	public int getTargetBitrate() {
		return this.getTargetBitrateValue();
	}

	public static String getH264Name() {
		return h264Name;
	}

	private static String h264Name = "H264";

	public int getMinWidth() {
		return this.minWidth;
	}

	private int minWidth;

	public int getMaxWidth() {
		return this.maxWidth;
	}

	private int maxWidth;

	public int getMaxHeight() {
		return this.maxHeight;
	}

	private int maxHeight;

	public int getMinHeight() {
		return this.minHeight;
	}

	private int minHeight;

	public int getMaxBitrate() {
		return this.maxBitrate;
	}

	private int maxBitrate;

	public static String getJpegName() {
		return jpegName;
	}

	private static String jpegName = "JPEG";

	public static int getDefaultPayloadType() {
		return defaultPayloadType;
	}

	private static int defaultPayloadType = 26;

	public int getStartBitrateValue() {
		return this.startBitrate;
	}

	private int startBitrate;

	public int getMinBitrateValue() {
		return this.minBitrate;
	}

	private int minBitrate;

	/**
	 * Target bitrate, kept between 0 and 100.
	 */
	public int getTargetBitrateValue() {
		return this.targetBitrate;
	}

	private int targetBitrate = 0;

	/**
	 * Gets the frame rate value.
	 */
	public int getFrameRate() {
		return this.frameRate;
	}

	private int frameRate;

	/**
	 * Gets the name of the media format for RED packets.
	 */
	public static String getRedName() {
		return redName;
	}

	private static String redName = "red";

	/**
	 * Copies both lists under codecLock, so callers iterate a snapshot. FEC-enabled (registered)
	 * codecs come before dynamic ones, and onLinkUp uses the first match in this order.
	 */
	static VideoEncoderFactory[] getAllCodecs() {
		ArrayList list = new ArrayList();
		Object gate = codecLock;
		synchronized (gate) {
			{
				for (int i = 0; i < registeredCodecs.size(); i++) {
					list.add(registeredCodecs.get(i));
				}
				for (int i = 0; i < dynamicCodecs.size(); i++) {
					list.add(dynamicCodecs.get(i));
				}
			}
		}
		return (VideoEncoderFactory[]) list.toArray(new VideoEncoderFactory[0]);
	}

	/**
	 * Gets the registered codecs with the specified encoding name.
	 */
	static VideoEncoderFactory[] findCodecs(String n) {
		ArrayList list = new ArrayList();
		Object gate = codecLock;
		synchronized (gate) {
			{
				for (int i = 0; i < registeredCodecs.size(); i++) {
					// Both sides are lower-cased, so "vp8" and "VP8" match the same factory.
					if (Asn1Cast.equalsNullSafe(Messages.toLower(((VideoEncoderFactory) registeredCodecs.get(i)).getEncodingName()), Messages.toLower(n))) {
						list.add(registeredCodecs.get(i));
					}
				}
				for (int i = 0; i < dynamicCodecs.size(); i++) {
					if (Asn1Cast.equalsNullSafe(Messages.toLower(((VideoEncoderFactory) dynamicCodecs.get(i)).getEncodingName()), Messages.toLower(n))) {
						list.add(dynamicCodecs.get(i));
					}
				}
			}
		}
		return (VideoEncoderFactory[]) list.toArray(new VideoEncoderFactory[0]);
	}

	/**
	 * Gets codec information for initial setup.
	 */
	private static MediaFormat[] buildCodecPayloads() {
		// One MediaFormat per registered codec, in getAllCodecs order. This includes red and
		// ulpfec, which the static block adds at class load.
		ArrayList payloads = new ArrayList();
		VideoEncoderFactory[] allCodecs = VideoChannel.getAllCodecs();
		for (int i = 0; i < allCodecs.length; i++) {
			VideoEncoderFactory codec = allCodecs[i];
			payloads.add(new MediaFormat(codec.getPayloadType(), codec.getEncodingName(), codec.getClockRate(), codec.getEncodingParameters()));
		}
		return (MediaFormat[]) payloads.toArray(new MediaFormat[0]);
	}

	/**
	 * Invariant: every factory in codecsByName, keyed by getKey(), also sits in exactly one of the
	 * two lists below. All three are touched only while holding codecLock.
	 */
	private static HashMap codecsByName = new HashMap();
	private static ArrayList dynamicCodecs = new ArrayList();
	private static ArrayList registeredCodecs = new ArrayList();
	private static Object codecLock = new Object();

	/**
	 * Gets the name of the media format for FEC packets.
	 */
	public static String getUlpfecName() {
		return ulpfecName;
	}

	private static String ulpfecName = "ulpfec";

	/**
	 * Gets the name of the media format for VP8 encoding.
	 */
	public static String getVp8Name() {
		return vp8Name;
	}

	private static String vp8Name = "VP8";

	static {
		// Both use the 90000 Hz clock, payload type -1 and no FEC, so they land in dynamicCodecs.
		// A failure is only logged, and class loading still completes.
		try {
			registerCodec(redName, 90000, new RedCodecFactory(), false);
			registerCodec(ulpfecName, 90000, new UlpfecCodecFactory(), false);
		} catch (Exception ex) {
			Log.fatal("Could not register default video stream formats.", ex);
		}
	}

	/**
	 * Adds NACK/PLI feedback for VP8 and H264, plus an fmtp line for H264, to
	 * the session description.
	 */
	void onNegotiated(OfferAnswerMessage args) {
		// Parses the SDP, appends feedback attributes per matching rtpmap payload type, and writes
		// it back only after all media are processed. The H264 fmtp parameters are fixed and do
		// not depend on the peer.
		SessionDescription sdp = SessionDescription.parse(args.getErrorKind().getSdp());
		for (MediaDescription2 m : sdp.getMediaList()) {
			for (SdpAttribute attribute : m.getMediaAttributes()) {
				if (attribute instanceof MediaFormatAttribute) {
					MediaFormatAttribute rtpmap = (MediaFormatAttribute) attribute;
					if (Asn1Cast.equalsNullSafe(Messages.toLower(rtpmap.getEncodingName()), Messages.toLower(VideoChannel.getVp8Name()))) {
						m.addMediaAttribute(new RtcpFeedbackAttribute(rtpmap.getPayloadType(), "nack", "pli"));
					}
					if (Asn1Cast.equalsNullSafe(Messages.toLower(rtpmap.getEncodingName()), Messages.toLower(VideoChannel.getH264Name()))) {
						m.addMediaAttribute(new RtcpFeedbackAttribute(rtpmap.getPayloadType(), "nack", "pli"));
						m.addMediaAttribute(new FmtpAttribute(IntegerFormatter.format(Integer.valueOf(rtpmap.getPayloadType())),
								"profile-level-id=42e01f;level-asymmetry-allowed=1;in-band-parameter-sets=1;packetization-mode=1"));
					}
				}
			}
		}
		args.getErrorKind().setSdp(sdp.toString());
	}

	/**
	 * Releases the link's media group, then detaches the frame observer from the track before
	 * destroying it, so the track stops feeding it first. Errors are logged, never thrown.
	 */
	void onLinkDown(LinkDownPacket args) {
		try {
			MediaGroup mg = CodecUtil.removeState(args.getLink());
			if (mg != null) {
				mg.release();
			}
			// onLinkUp attaches an observer only to the first local video track, so only that
			// track is checked here.
			if (ByteArrays.length(this.localStream.getVideoTracks()) > 0) {
				MediaTrack t = this.localStream.getVideoTracks()[0];
				FrameObserver o = CodecUtil.getFrameObserver(args.getLink(), args.getIndex());
				if (o != null) {
					t.removeVideoSink(o);
					CodecUtil.removeFrameObserver(args.getLink(), args.getIndex());
					o.destroy();
				}
			}
			CodecUtil.removeLocalVideoRender(args.getLink(), args.getIndex());
		} catch (Exception ex) {
			Log.error("Could not process video stream link down event.", ex);
		}
	}

	void onLinkInit(LinkInitPacket args) {
		try {
			// The hook (one event for the local offer or answer) is added before the render provider
			// checks, so negotiation rewriting applies even when this method returns early.
			args.getLink().addOnOfferAnswer(new StreamNegotiationListener(this, this));
			ClientFactory v = this.localStream.allAudioPlaying();
			if (v == null) {
				Log.error("Video stream initialized for a new peer link, but local media stream has been stopped!");
				return;
			}
			PeerLinkArgs r = new PeerLinkArgs();
			r.setPeerId(args.getLabel());
			r.setSessionData(args.getValue());
			VideoSink p = (VideoSink) v.create(r);
			// A sink is optional. Without one the link still comes up, but incoming video is
			// discarded.
			if (p == null) {
				Log.warn("Video stream initialized for a new peer link, but no video render provider could be found. Incoming video will be discarded. GetMediaArgs.CreateVideoRenderProvider must be set to render video media (no default exists for this platform).");
			} else {
				CodecUtil.setLocalVideoRender(args.getLink(), p, args.getIndex());
			}
		} catch (Exception ex) {
			Log.error("Could not process video stream link init event.", ex);
		}
	}

	/**
	 * Matches inbound formats against the live registry by name, payload type (any, for a codec
	 * registered with -1) and encoding parameters; each decoder takes the negotiated payload type.
	 * Codecs registered after construction can still match here.
	 */
	void onLinkUp(MediaEndpoint args) {
		try {
			if (args.getInbound() == null) {
				Log.error("Could not find negotiated video stream. Perhaps the peer did not include a video stream in their offer/answer.");
				return;
			}
			ArrayList codecMediaMatches = new ArrayList();
			ArrayList codecMatches = new ArrayList();
			for (MediaFormat pt : args.getInbound().getFormats()) {
				VideoEncoderFactory[] p = VideoChannel.findCodecs(pt.getEncodingName());
				for (int i = 0; i < p.length; i++) {
					VideoEncoderFactory cm = p[i];
					if (((cm.getPayloadType() == -1) || (cm.getPayloadType() == pt.getPayloadType())) && Asn1Cast.equalsNullSafe(cm.getEncodingParameters(), pt.getEncodingParameters())) {
						// Both lists are appended pairwise, so index i in one always belongs with
						// index i in the other. One format may match several factories.
						codecMediaMatches.add(pt);
						codecMatches.add(cm);
					}
				}
			}
			// With no match, nothing is set up and nothing is logged.
			if (CollectionUtils.size(codecMatches) > 0) {
				MediaFormat pt = (MediaFormat) CollectionUtils.asList(codecMediaMatches).get(0);
				VideoEncoderFactory cm = (VideoEncoderFactory) CollectionUtils.asList(codecMatches).get(0);
				MediaGroup mg = CodecUtil.getOrCreateState(args.getLink());
				FrameObserver v = null;
				// With no local video track, v stays null and the remote source is built without
				// an observer.
				if (ByteArrays.length(this.localStream.getVideoTracks()) > 0) {
					v = new FrameObserver(args.getConference(), args.getLink(), this, pt, (MediaFormat[]) codecMediaMatches.toArray(new MediaFormat[0]), cm, this.getPliEnabled(), this.getRtxEnabled());
					v.setTargetBitrate(this.getTargetBitrateValue());
					v.setMinBitrate(this.getMinBitrateValue());
					v.setStartBitrate(this.getStartBitrateValue());
					v.setNackEnabled(this.getNackEnabled());
					v.setFrameRate(this.getFrameRate());
					// Stored before initialize, so onLinkDown can still find and destroy it if
					// initialize throws.
					CodecUtil.setFrameObserver(args.getLink(), v, args.getPort());
					try {
						FrameHolder p = new FrameHolder();
						p.setLocalStream(this.localStream);
						p.setMediaGroup(mg);
						p.setPayloadType(cm.getPayloadType());
						v.initialize(p);
					} catch (Exception ex) {
						Log.error("Could not initialize remote video render provider.", ex);
					}
					// Attached even when initialize failed, because that failure is only logged.
					this.localStream.getVideoTracks()[0].addVideoSink(v);
				}
				ArrayList decoders = new ArrayList();
				// A failed decoder is skipped. The decoders array can then be shorter than
				// codecMatches and no longer index-aligned with it.
				for (int i = 0; i < CollectionUtils.size(codecMatches); i++) {
					Log.info("Creating video decoder: {0}", new String[] { ((VideoEncoderFactory) CollectionUtils.asList(codecMatches).get(i)).getKey() });
					try {
						FrameCodec o = ((VideoEncoderFactory) CollectionUtils.asList(codecMatches).get(i)).createCodec(CodecType.Decoder, args.getConference(), args.getLink(), args.getLink().getLinkId(), args.getLink().getUserData());
						o.setClockRate(((MediaFormat) CollectionUtils.asList(codecMediaMatches).get(i)).getClockRate());
						o.setPayloadType(((MediaFormat) CollectionUtils.asList(codecMediaMatches).get(i)).getPayloadType());
						decoders.add(o);
					} catch (Exception ex) {
						Log.error(Messages.format("Could not create video decoder: {0}", (Object) ((VideoEncoderFactory) CollectionUtils.asList(codecMatches).get(i)).getKey()), ex);
					}
				}
				RemoteVideoSource rm = new RemoteVideoSource(args.getLink(), args.getInbound(), this, args.getPort(), (FrameCodec[]) decoders.toArray(new FrameCodec[0]), v, this.getMinHeight(), this.getMaxBitrate());
				rm.setFecPercent(this.getMaxHeight());
				rm.setLossPercent(this.getMaxWidth());
				rm.setMinDelay(this.getMinWidth());
				rm.setIgnoreSequence(this.getTransportCcEnabled());
				rm.setSendBlank(this.getFecEnabled());
				rm.setBypassJitter(this.getRembEnabled());
				rm.setEnabled(this.getEnabled());
				// A start failure is logged, and the track is still created and added to the
				// group.
				try {
					rm.start();
				} catch (Exception ex) {
					Log.error("Could not start remote video capture provider.", ex);
				}
				VideoSink p = CodecUtil.getLocalVideoRender(args.getLink(), args.getPort());
				if (p != null) {
					try {
						FrameHolder sc = new FrameHolder();
						sc.setLocalStream(this.localStream);
						sc.setMediaGroup(mg);
						sc.setPayloadType(cm.getPayloadType());
						p.initialize(sc);
					} catch (Exception ex) {
						Log.error("Could not initialize local video render provider.", ex);
					}
				}
				MediaTrack t = MediaTrack.createVideoTrack(rm, false);
				if (p != null) {
					t.addVideoSink(p);
				}
				mg.addVideoTrack(t);
			}
		} catch (Exception ex) {
			Log.error("Could not process video stream link up event.", ex);
		}
	}

	public static void registerCodec(String encodingName, ObjectFactory factory, boolean enableFec) {
		VideoChannel.registerCodec(encodingName, 90000, factory, enableFec);
	}

	public static void registerCodec(String encodingName, int clockRate, int payloadType, ObjectFactory factory) {
		registerCodecWithClock(encodingName, clockRate, payloadType, factory, false);
	}

	/**
	 * Rejects a null name, a negative clock, payload types above 127 and 72–76. Negative payload
	 * types such as -1 pass. SneakyThrows lets the checked Exception escape undeclared.
	 */
	@SneakyThrows
	public static void registerCodecWithClock(String encodingName, int clockRate, int payloadType, ObjectFactory codecFactory, boolean enableFec) {
		if (encodingName == null) {
			throw new Exception("Encoding name cannot be null.");
		}
		if (clockRate < 0) {
			throw new Exception("Clock rate cannot be negative.");
		}
		if (payloadType > 127) {
			throw new Exception("Static payload types cannot be greater than 127.");
		}
		// For example, 72 and 76 are rejected, while 71 and 77 are accepted.
		if ((payloadType >= 72) && (payloadType <= 76)) {
			throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
		}
		VideoEncoderFactory cmp = new VideoEncoderFactory();
		cmp.setEncodingName(encodingName);
		cmp.setClockRate(clockRate);
		cmp.setPayloadType(payloadType);
		cmp.setFactory(codecFactory);
		cmp.setFecEnabled(enableFec);
		VideoEncoderFactory cm = cmp;
		Object gate = codecLock;
		synchronized (gate) {
			{
				DecodeCallback<Object> out = new DecodeCallback<Object>(null);
				boolean v = MapUtil.getInto(codecsByName, cm.getKey(), out);
				VideoEncoderFactory of = (VideoEncoderFactory) out.getValue();
				// A duplicate key replaces the old entry. The old factory is removed from both
				// lists because it could be in either.
				if (v) {
					Log.warn("Overwriting existing video codec registration ({0}).", new String[] { cm.getKey() });
					VideoChannel.dynamicCodecs.remove(of);
					registeredCodecs.remove(of);
				}
				MapUtil.asMap(codecsByName).put(cm.getKey(), cm);
				// FEC-enabled codecs go to registeredCodecs, which getAllCodecs lists first.
				if (cm.isFecEnabled()) {
					registeredCodecs.add(cm);
				} else {
					VideoChannel.dynamicCodecs.add(cm);
				}
			}
		}
	}

	public static void registerCodec(String encodingName, int clockRate, ObjectFactory factory) {
		VideoChannel.registerCodec(encodingName, clockRate, factory, false);
	}

	public static void registerCodec(String encodingName, int clockRate, ObjectFactory factory, boolean enableFec) {
		VideoChannel.registerCodecWithClock(encodingName, clockRate, -1, factory, enableFec);
	}

	public static void registerCodec(String encodingName, ObjectFactory factory) {
		VideoChannel.registerCodec(encodingName, factory, false);
	}

	/**
	 * Registers the JPEG codec for use in video channels.
	 */
	public static void registerJpegCodec() {
		// Uses static payload type 26 and the 90000 Hz clock.
		registerCodecWithClock(jpegName, 90000, defaultPayloadType, new JpegCodecFactory(), false);
	}

	/**
	 * Sets the frame rate value, kept between 0 and 100.
	 */
	public void setFrameRate(int value) {
		// Clamped to 0..100, so 150 becomes 100 and -3 becomes 0.
		this.frameRate = Bounds.atLeast(Bounds.atMost(value, 100), 0);
	}

	/**
	 * Sets whether RTX is enabled.
	 */
	public void setRtxEnabled(boolean value) {
		this.rtxEnabled = value;
	}

	/**
	 * Sets both the NACK and FEC values.
	 */
	public void setRetransmitting(boolean value) {
		// isRetransmitting is true if either flag is set, so only passing false here makes it
		// false.
		this.setNackEnabled(value);
		this.setFecEnabled(value);
	}

	/**
	 * Sets whether FEC is enabled for this stream.
	 */
	public void setFecEnabled(boolean value) {
		this.fecEnabled = value;
	}

	/**
	 * Sets whether NACKs are enabled for this stream.
	 */
	public void setNackEnabled(boolean value) {
		this.nackEnabled = value;
	}

	/**
	 * Sets the enabled state.
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * Sets the start bitrate.
	 */
	public void setStartBitrate(int value) {
		this.setStartBitrateValue(value);
	}

	/**
	 * Sets the minimum bitrate.
	 */
	public void setMinBitrate(int value) {
		this.setMinBitrateValue(value);
	}

	/**
	 * Sets whether PLIs are enabled for this stream.
	 */
	public void setPliEnabled(boolean value) {
		this.pliEnabled = value;
	}

	/**
	 * Sets whether REMB is enabled for this stream.
	 */
	public void setRembEnabled(boolean value) {
		this.remb = value;
	}

	/**
	 * Sets whether TransportCC is enabled for this stream.
	 */
	public void setTransportCcEnabled(boolean value) {
		this.transportCc = value;
	}

	/**
	 * Sets the target bitrate.
	 */
	public void setTargetBitrate(int value) {
		this.setTargetBitrateValue(value);
	}

	/**
	 * Only a lower bound applies: negative values become 0 and there is no upper limit.
	 */
	public void setMinWidth(int value) {
		value = Bounds.atLeast(value, 0);
		this.minWidth = value;
	}

	public void setMaxWidth(int value) {
		// Clamped to 0..100, so 250 becomes 100.
		value = Bounds.atLeast(Bounds.atMost(value, 100), 0);
		this.maxWidth = value;
	}

	public void setMaxHeight(int value) {
		value = Bounds.atLeast(Bounds.atMost(value, 100), 0);
		this.maxHeight = value;
	}

	public void setMinHeight(int value) {
		value = Bounds.atLeast(value, 0);
		this.minHeight = value;
	}

	public void setMaxBitrate(int value) {
		value = Bounds.atLeast(value, 0);
		this.maxBitrate = value;
	}

	public void setStartBitrateValue(int value) {
		value = Bounds.atLeast(value, 0);
		this.startBitrate = value;
	}

	public void setMinBitrateValue(int value) {
		// Capped at 100, unlike the start bitrate, which is only floored at 0.
		value = Bounds.atLeast(Bounds.atMost(value, 100), 0);
		this.minBitrate = value;
	}

	public void setTargetBitrateValue(int value) {
		value = Bounds.atLeast(Bounds.atMost(value, 100), 0);
		this.targetBitrate = value;
	}

	/**
	 * Initializes a new instance of the VideoChannel class. All registered
	 * codecs are available.
	 */
	public VideoChannel(LocalMediaStream localStream) {
		this(localStream, true);
	}

	/**
	 * Initializes a new instance of the VideoChannel class. All registered
	 * codecs are available.
	 */
	public VideoChannel(LocalMediaStream localStream, boolean useDynamicPayloadTypes) {
		// The format list is a snapshot taken at construction. Codecs registered later are not in
		// it.
		this(localStream, useDynamicPayloadTypes, VideoChannel.buildCodecPayloads());
	}

	/**
	 * Defaults are assigned before the null check. A null localStream throws without being
	 * declared. RTX starts enabled only when PlatformBridge is enabled.
	 */
	@SneakyThrows
	public VideoChannel(LocalMediaStream localStream, boolean useDynamicPayloadTypes, MediaFormat[] codecs) {
		super(StreamType.Video, ChannelOptions.Rtp, codecs, useDynamicPayloadTypes);
		this.maxHeight = 0;
		this.minBitrate = 0;
		this.maxWidth = 0;
		this.startBitrate = 0;
		this.minWidth = 0;
		this.enabled = true;
		this.minHeight = 100;
		this.maxBitrate = 300;
		this.frameRate = 5;
		if (localStream == null) {
			throw new Exception("localStream cannot be null.");
		}
		this.localStream = localStream;
		super.setMaxQueuedPackets(30);
		super.addOnLinkInit(new LinkInitListener(this, this));
		super.addOnLinkUp(new LinkUpListener(this, this));
		super.addOnLinkDown(new LinkDownListener(this, this));

		if (PlatformBridge.isEnabled()) {
			this.setRtxEnabled(true);
		}
	}

	static FrameCodec createJpegCodec() {
		return new JpegCodec();
	}

	static FrameCodec createRedCodec() {
		return new NullFrameCodec();
	}

	static FrameCodec createUlpfecCodec() {
		return new NullVideoDecoder();
	}
}
