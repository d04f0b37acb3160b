/*
 * Receives RTP and RTCP for one video stream of a MediaTrack, decodes it with the FrameCodec
 * registered for each payload type and hands frames to VideoSource.deliverFrame. start registers
 * the RTP and RTCP handlers on the session, and stop removes them. processRtp keeps only this
 * stream's video packets and passes them through an optional per-payload-type jitter buffer to
 * handleRed. handleRed feeds RED packets into RedFecDecoder, whose output comes back through
 * OwnerBridge to handleEnvelope and then decodePacket; all other packets go straight to
 * decodePacket. decodePacket and sendPli share keyframeReceived, lastPliTime and lastSequence to
 * hold back frames until a keyframe and to send throttled PLI requests.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.ByteArrays;
import codec.binary.ByteKeys;
import codec.binary.Bounds;
import codec.binary.Callback2;
import codec.binary.CollectionUtils;
import codec.binary.DateUtil;
import codec.binary.DecodeCallback;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import net.oblerex.Element;
import net.oblerex.MediaDescription;
import net.oblerex.MediaTrack;
import net.oblerex.PliFeedback;
import net.oblerex.RtpBase;
import net.oblerex.RtpPacket;
import net.oblerex.SctpBase;
import net.oblerex.StreamType;

import java.util.ArrayList;
import java.util.HashMap;

class RemoteVideoSource extends VideoSource {
	/**
	 * When true, processRtp skips the jitter buffers and hands each payload directly to handleRed.
	 */
	private boolean bypassJitter;
	public boolean isBypassJitter() {
		return bypassJitter;
	}
	public void setBypassJitter(boolean value) {
		bypassJitter = value;
	}
	
	/**
	 * When true, a sequence gap on an H.264 stream is still measured but no longer triggers a PLI.
	 */
	private boolean ignoreSequence;
	public boolean isIgnoreSequence() {
		return ignoreSequence;
	}
	public void setIgnoreSequence(boolean value) {
		ignoreSequence = value;
	}
		
	private int fecPercent = 0;
	public int getFecPercent() {
		return fecPercent;
	}
	public void setFecPercent(int value) {
		// Clamped to 0..100, so 150 becomes 100 and -5 becomes 0; scheduleRtp passes it to
		// shouldDrop.
		fecPercent = Bounds.max(Bounds.min(value, 100), 0);
	}
	
	@Override
	public void onStart() {
		for (FrameCodec decoder : getDecoders()) {
			Log.debug("Destroying video decoder: {0}", new String[] { decoder.getName() });

			try {
				decoder.destroy();
			}
			catch (Exception ex) {
				Log.error(Messages.format("Could not destroy video decoder: {0}", decoder.getName()), ex);
			}
		}
	}
	
	/**
	 * Entry point for packets recovered by RedFecDecoder through OwnerBridge; only the first
	 * getLength bytes are parsed, and a null parse result is dropped.
	 */
	void handleEnvelope(PacketBuffer envelope) {
		RtpPacket packet = RtpPacket.parseWithLength(envelope.getData(), envelope.getLength());

		if (packet != null) {
			decodePacket(packet);
		}
	}

	/**
	 * When true, decodePacket wraps the encoded bytes in a 0x0 frame and delivers them undecoded,
	 * even while a keyframe is pending.
	 */
	private boolean sendBlank;
	public boolean isSendBlank() {
		return sendBlank;
	}
	public void setSendBlank(boolean value) {
		sendBlank = value;
	}
	
	private FrameCodec[] decoders;
	public FrameCodec[] getDecoders() {
		return decoders;
	}
	private void setDecoders(FrameCodec[] value) {
		decoders = value;
	}
	
	private boolean enabled;
	
	private int lossPercent;
	private int minDelay;
	
	/**
	 * True only while enabled and no keyframe has been seen since the last sendPli cleared
	 * keyframeReceived; a disabled source never waits.
	 */
	private boolean isAwaitingKeyframe() {
		return isEnabled() && !keyframeReceived;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean value) {
		enabled = value;
	}
	
    public int getMinDelay() {
		return minDelay;
	}
	public void setMinDelay(int value) {
		// Negative values become 0.
		minDelay = Bounds.max(value, 0);
	}
	
	public int getLossPercent() {
		return lossPercent;
	}
	public void setLossPercent(int value) {
		lossPercent = Bounds.max(Bounds.min(value, 100), 0);
	}
	
	@Override
	public String[] getDeviceNames() {
		// Without a session there is no name to report, so an empty array is returned.
		if (getSession() == null) {
			return new String[] {};
		}
		
		return new String[] { getSession().getName() };
	}
	
	@Override
	public int getOrientation() {
		return 0;
	}
	
	@Override
	public String getDeviceName() {		
		ArrayList<String> codecNames = new ArrayList<String>();
		
		for (FrameCodec decoder : getDecoders()) {
			codecNames.add(decoder.getCodecName());
		}
		
		return Messages.format("Remote Video Capture ({0})", Messages.join(", ", codecNames.toArray(new String[] {})));
	}
	
	@Override
	public Object getPreview() {	
		return null;
	}
	
	@Override
	public int getDeviceIndex() {
		return 0;
	}
	
	private MediaTrack session;
	public MediaTrack getSession() {
		return session;
	}
	private void setSession(MediaTrack value) {
		session = value;
	}
	
	private MediaDescription config;
	public MediaDescription getConfig() {
		return config;
	}
	private void setConfig(MediaDescription value) {
		config = value;
	}
	
	@Override
	public void configure(ChannelSession value) {
	}
	
	private FrameObserver frameObserver;
	public FrameObserver getFrameObserver() {
		return frameObserver;
	}
	private void setFrameObserver(FrameObserver value) {
		frameObserver = value;
	}
	
	private VideoChannel codec;
	public VideoChannel getCodec() {
		return codec;
	}
	private void setCodec(VideoChannel value) {
		codec = value;
	}
	
	private int streamId;
	public int getStreamId() {
		return streamId;
	}
	private void setStreamId(int value) {
		streamId = value;
	}

	@Override
	public boolean start() {
		// Removing before adding keeps a repeated start from registering the same handlers twice;
		// the session must be non-null.
		getSession().removeOnReceiveRtp(rtpHandler);
		getSession().removeOnReceiveRtcp(rtcpHandler);

		getSession().addOnReceiveRtp(rtpHandler);
		getSession().addOnReceiveRtcp(rtcpHandler);

		return true;
	}

	@Override
	public void stop() {
		getSession().removeOnReceiveRtp(rtpHandler);
		getSession().removeOnReceiveRtcp(rtcpHandler);
	}
		
	private int redPayloadType;
	private int fecPayloadType;
	private RedFecDecoder redFecDecoder;
	/**
	 * Filled in the constructor with IntegerFormatter.format(payloadType) keys, while lookups use
	 * ByteKeys.of(payloadType), so both must yield equal keys for a lookup to succeed.
	 */
	private HashMap decoderMap = new HashMap(); // map of payload type to decoder
	private HashMap jitterBuffers = new HashMap(); // map of payload type to jitter buffer
	/**
	 * TimedFrame entries queued by scheduleRtp until their due tick.
	 */
	private ArrayList delayedPackets = new ArrayList();
	
	/**
	 * Starts false, so an enabled source waits for a keyframe before decoding its first frame.
	 */
	private boolean keyframeReceived = false;
	/**
	 * Per instance, so the PLI throttle in sendPli is kept per stream.
	 */
	private long lastPliTime = -1;
	/**
	 * -1 means no H.264 packet has been seen yet, so the first gap check returns 0.
	 */
	private int lastSequence = -1;
	
	private Callback2 rtpHandler;
	private Callback2 rtcpHandler;

	/**
	 * Only VP8 and H.264 are recognised, by normalized codec name; any other codec yields false,
	 * which keeps a pending keyframe wait open.
	 */
	private boolean isKeyframe(String codecName, byte[] encodedFrame) {
		if ((Asn1Cast.equalsNullSafe(Messages.normalize(codecName), Messages.normalize(VideoChannel.getVp8Name())) && Vp8Depacketizer.isKeyFrame(encodedFrame)) || (Asn1Cast.equalsNullSafe(Messages.normalize(codecName), Messages.normalize(VideoChannel.getH264Name())) && H264KeyframeDetector.isKeyframe(encodedFrame))) {
			return true;
		}
		else {
			return false; // don't know
		}
	}
	
	void handleRtcp(RtpBase rtcp) {
		// Only video RTCP is handled; decoders receive the entries only when unmuted, the frame
		// observer receives them even when muted, and exceptions are logged rather than
		// propagated.
		try {
			if (Asn1Cast.equalsNullSafe(rtcp.getRightKey().getMediaType(), StreamType.Video)) {
				if (!super.isMuted()) {
					for (FrameCodec decoder : getDecoders()) {
						decoder.handleRtcp(rtcp.getEntries());
					}
				}
				
				if (getFrameObserver() != null) {
					getFrameObserver().onRtcp(rtcp.getEntries());
				}
			}
		}
		catch (Exception ex) {
			Log.error("Could not capture remote video RTCP frame.", ex);
		}
	}
	
	private void scheduleRtp(SctpBase rtp) {
		// A nonzero fecPercent lets shouldDrop discard the packet before anything else happens.
		if (getFecPercent() != 0) {
			if (super.shouldDrop(getFecPercent())) {
				return;
			}
		}
		
		final long ticks = DateUtil.toTicks(DateUtil.currentDate());
		
		// With lossPercent set, packets chosen by shouldDuplicate are queued with a due time of
		// now plus randomDelay(minDelay) * 10000 ticks, e.g. 50 gives 500,000 ticks; others are
		// processed at once.
		if (getLossPercent() != 0) {
			if (super.shouldDuplicate(getLossPercent()) == true) {
				delayedPackets.add(new TimedFrame(rtp, ticks + (super.randomDelay(getMinDelay()) * 10000)));
			}
			else {
				processRtp(rtp);
			}
		}
		else {
			processRtp(rtp);
		}
		
		// Every call releases all queued packets whose due time has passed, so delayed packets are
		// only flushed when a later packet arrives.
		for (int x = 0; x < CollectionUtils.size(delayedPackets); x++) {
			final TimedFrame delayedFrame = (TimedFrame)CollectionUtils.asList(delayedPackets).get(x);
			
			if (delayedFrame.isDueAt(ticks)) {
				CollectionUtils.removeAt(delayedPackets, x);
				// Stepping back after removal keeps the element that shifted into index x from
				// being skipped.
				--x;
				
				processRtp(delayedFrame.getFrame());
			}
		}
	}

	private void handleRed(RtpPacket packet) {
		// redPayloadType is set in the constructor from the decoder named RED; such packets are
		// re-encoded and added to RedFecDecoder along with the FEC payload type, and recovered
		// packets return via handleEnvelope.
		if (packet.getPayloadType() == redPayloadType) {
			try {
				final byte[] data = packet.encode();
								
				final boolean success = redFecDecoder.addRed(RtpPacket.getHeaderLength(), packet.getSequenceNumber(), data, ByteArrays.length(data), fecPayloadType);
					
				// A failed add or FEC decode only logs a warning; the packet is not passed on to
				// decodePacket.
				if (!success) {
					Log.warn("Could not add received RED packet for video stream.");
					return;
				}
										
				if (!redFecDecoder.decodeFec()) {
					Log.warn("Could not process received FEC for video stream.");
					return;
				}
			}
			catch (Exception ex) {
				Log.error("An exception occurred while processing a RED packet.", ex);
			}
		}
		else {
			decodePacket(packet);
		}
	}
	
	void processRtp(SctpBase rtp) {
		try {
			if (!super.isMuted()) {
				// Ignores muted input, non-video packets and packets whose getCount differs from
				// this source's streamId.
				if (Asn1Cast.equalsNullSafe(rtp.getRightKey().getMediaType(), StreamType.Video) && rtp.getCount() == getStreamId()) {
					if (isBypassJitter()) {
						handleRed(rtp.getPayload());
					}
					else {
						final DecodeCallback jitterFetch = new DecodeCallback(null);
						// Finds the jitter buffer for the packet's payload type; types without one
						// bypass buffering.
						final boolean jitterFound = MapUtil.getInto(jitterBuffers, ByteKeys.of(rtp.getPayload().getPayloadType()), jitterFetch);
						final JitterBuffer jitterBuffer = (JitterBuffer)jitterFetch.getValue();
						
						if (jitterFound) {
							// A rejected packet is only logged, and whatever the buffer has ready
							// is still drained.
							if (!jitterBuffer.addPacket(rtp.getPayload())) {
								Log.info("Discarding late video packet.");
							}
							
							RtpPacket[] packets = jitterBuffer.drainReady();
							
							for (RtpPacket packet : packets) {
								handleRed(packet);
							}
						}
						else {
							handleRed(rtp.getPayload());
						}
					}
				}
			}
		}
		catch (Exception ex) {
			Log.error("Could not capture remote video frame.", ex);
		}
	}

	/**
	 * Ends the keyframe wait and resets the PLI throttle so the next PLI needed is sent
	 * immediately.
	 */
	private void resetKeyframeWait() {
		keyframeReceived = true;
		lastPliTime = -1;
	}
	
	void sendPli(long ssrc, String message) {
		// Throttle example: with the last PLI at 5,000,000 ticks, a call at 12,000,000 is
		// 7,000,000 apart and is skipped, while one at 15,000,001 sends.
		long ticks = DateUtil.toTicks(DateUtil.currentDate());

		// At most one PLI per 10,000,000 ticks for this stream.
		if (lastPliTime == -1 || (ticks - lastPliTime) > (10000 * 1000L)) {
			Log.debug("Sending PLI for video stream. {0}", new String[] { message });
			
			final Element[] rtcpMessages = new Element[1];
			PliFeedback pli = new PliFeedback();
			pli.setSsrc(ssrc);
			rtcpMessages[0] = pli;

			getSession().sendRtcp(getCodec(), rtcpMessages);

			lastPliTime = ticks;
		}

		// Set whether or not a PLI was sent, so decoding pauses until a keyframe arrives.
		keyframeReceived = false;
	}
	
	private void decodePacket(RtpPacket packet) {
		// Packets with no registered decoder for their payload type are dropped silently.
		DecodeCallback decoderFetch = new DecodeCallback(null);
		boolean decoderFound = MapUtil.getInto(decoderMap, ByteKeys.of(packet.getPayloadType()), decoderFetch);
		FrameCodec decoder = (FrameCodec)decoderFetch.getValue();

		if (decoderFound) {
			if (Asn1Cast.equalsNullSafe(Messages.normalize(decoder.getCodecName()), Messages.normalize(VideoChannel.getH264Name()))) {
				// Only H.264 packets are checked, so lastSequence tracks H.264 packets only;
				// computeSequenceGap updates it even when ignoreSequence suppresses the PLI.
				if (computeSequenceGap(packet) > 0) {
					if (!isIgnoreSequence()) {
						sendPli(packet.getSsrc(), "Packet sequence violated.");
					}
				}
			}
			
			byte[] encodedFrame = decoder.decode(packet);

			// A null result from decode skips the packet.
			if (encodedFrame != null) {
				// While waiting, a keyframe ends the wait; any other frame requests a PLI and is
				// not decoded by the check below.
				if (isAwaitingKeyframe()) {
					if (isKeyframe(decoder.getCodecName(), encodedFrame)) {
						resetKeyframeWait();
					}
					else {
						sendPli(packet.getSsrc(), "Pending keyframe required.");
					}
				}
				
				if (isSendBlank()) {
					super.deliverFrame(new VideoFrame(0, 0, new FrameBuffer(encodedFrame)));
				}
				else {
					if (!isAwaitingKeyframe()) {
						VideoFrame frame = decoder.decodeFrame(encodedFrame);

						if (frame != null) {
							frame.setTimestamp(packet.getTimestamp());

							if (frame.getSubFrames() != null) {
								// Sub-frames are delivered before their parent frame.
								for (VideoFrame subFrame : frame.getSubFrames()) {
									super.deliverFrame(subFrame);
								}
							}

							super.deliverFrame(frame);
						}
						
						// Checked after delivery, so a frame already decoded is still passed on
						// before the PLI goes out.
						if (decoder.needsKeyframe()) {
							sendPli(packet.getSsrc(), "Decoder needs keyframe.");
						}
					}
				}
			}
		}
	}

	// number of packets missing since the previously seen sequence number
	private int computeSequenceGap(RtpPacket packet) {
		// Example: last sequence 100 and current 103 give a delta of 3 and a gap of 2 missing
		// packets.
		int gap = 0;

		if (lastSequence > -1) {
			gap = RtpPacket.getSequenceDelta(packet.getSequenceNumber(), lastSequence) - 1;
		}

		lastSequence = packet.getSequenceNumber();
		return gap;
	}


	/**
	 * Each decoder is registered under its payload type in decoderMap and gets its own
	 * JitterBuffer with its clock rate and the given bounds; a later decoder with the same payload
	 * type replaces an earlier one.
	 */
	public RemoteVideoSource(MediaTrack session, MediaDescription config, VideoChannel codec, int streamId, FrameCodec[] decoders, FrameObserver frameObserver, int jitterBufferMin, int jitterBufferMax) {
		lossPercent = 0; // disabled
		minDelay = 0; // disabled
		enabled = true;

		setSession(session);
		setConfig(config);
		setCodec(codec);
		setStreamId(streamId);
		setDecoders(decoders);
		setFrameObserver(frameObserver);

		for (FrameCodec decoder : decoders) {
			MapUtil.asMap(decoderMap).put(IntegerFormatter.format(decoder.getPayloadType()), decoder);
			
			JitterBuffer jitterBuffer = new JitterBuffer("video", decoder.getClockRate(), jitterBufferMin, jitterBufferMax);
			MapUtil.asMap(jitterBuffers).put(IntegerFormatter.format(decoder.getPayloadType()), jitterBuffer);
			
			// Decoders named RED or ULPFEC supply the payload types handleRed uses; if several
			// match, the last one wins.
			if (Asn1Cast.equalsNullSafe(Messages.normalize(decoder.getCodecName()), Messages.normalize(VideoChannel.getRedName()))) {
				redPayloadType = decoder.getPayloadType();
			}
			
			if (Asn1Cast.equalsNullSafe(Messages.normalize(decoder.getCodecName()), Messages.normalize(VideoChannel.getUlpfecName()))) {
				fecPayloadType = decoder.getPayloadType();
			}
		}

		// RedFecDecoder reports recovered packets through OwnerBridge, so they re-enter at
		// handleEnvelope.
		redFecDecoder = new RedFecDecoder(new OwnerBridge(this, this));

		// Built once so start and stop add and remove the same handler instances.
		this.rtpHandler = new RtpHandler(this, this);
		this.rtcpHandler = new RtcpHandler(this, this);
	}
}
