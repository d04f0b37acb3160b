/*
 * Wraps one audio or video source. Internal handler objects are subscribed to the source and to
 * each sink, and their events update the ready, active, paused and closing flags and notify
 * listener chains merged through CompositeOps. Each source frame goes first to the frame listener
 * group, then either straight to every sink or, in per-encoder mode, through an encoder cached per
 * factory description and target name, with encoded output possibly dispatched to packet
 * listeners. The static factories must call initListeners before attaching a source, because
 * attaching registers those handler fields. Sink lists and encoder maps each have their own lock.
 */
package app.layout;

import codec.binary.Asn1Cast;
import codec.binary.Callback2;
import codec.binary.CallbackGroup;
import codec.binary.DecodeCallback;
import codec.binary.CompositeOps;
import codec.binary.Log;
import codec.binary.MapUtil;
import codec.binary.Messages;
import net.oblerex.Element;
import net.oblerex.Conference;
import net.oblerex.StreamType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Wraps an audio or video source.
 */
public class MediaTrack {
	// region Private Fields

	private EncodingSettings encodingSettings;
	/**
	 * Set to Audio or Video when a non-null source is attached; it is not cleared when the source
	 * is removed.
	 */
	private StreamType sourceType;
	private String label;
	/**
	 * Set when a source is attached and cleared when it is replaced by null; the pause, resume,
	 * start, stop and frame handlers do nothing while it is false.
	 */
	private boolean hasSource;
	private boolean closing;
	private boolean active;
	private boolean paused;
	/**
	 * Fixed by the factory methods; when true, frames go through per-peer encoders instead of
	 * straight to the sinks.
	 */
	private boolean perEncoderMode;
	private AudioSource audioSource;
	private VideoSource videoSource;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Guarded by the matching sinks lock; readers get array snapshots, and release swaps in new
	 * lists rather than clearing the old ones.
	 */
	private ArrayList audioSinks = new ArrayList(); // Arraylist<AudioLine>
	private ArrayList videoSinks = new ArrayList(); // ArrayList<VideoSink>
	private Object audioSinksLock = new Object();
	private Object videoSinksLock = new Object();
	/**
	 * Keyed by the factory's describe() text, extended with ":" and the target user id when one is
	 * given.
	 */
	private HashMap audioEncoders = new HashMap(); // HashMap<String, AudioCodec>
	private HashMap videoEncoders = new HashMap(); // HashMap<String, FrameCodec>
	private Object audioEncoderLock = new Object();
	private Object videoEncoderLock = new Object();
	/**
	 * Guards only the check-and-set of closing in release, which makes teardown run at most once.
	 */
	private Object stateLock = new Object();

	/**
	 * Receives every frame while the track is ready, before any sink sees it; the packet groups
	 * below receive encoded output.
	 */
	private CallbackGroup audioListener;
	private CallbackGroup videoListener;

	private CallbackGroup audioPacketListener;
	private CallbackGroup videoPacketListener;

	// endregion

	public boolean isReady() {
		return this.hasSource;
	}

	public boolean isClosing() {
		return this.closing;
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean isPaused() {
		return this.paused;
	}

	public StreamType getSourceType() {
		return this.sourceType;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean isPerEncoderMode() {
		return this.perEncoderMode;
	}

	/**
	 * Retrieves the volume level of the track.
	 * 
	 * @return The volume.
	 */
	public float getVolume() {
		// Defaults to full volume, 1.0, when no audio source is attached.
		float result = 1.0f;
		AudioSource audioSource = this.getAudioSource();
		if (audioSource != null) {
			result = audioSource.getVolume();
		}
		return result;
	}

	public float getSinkVolume() {
		// Returns the gain of the first sink only, or 1.0 when there are no sinks.
		float result = 1.0f;

		for (app.layout.AudioLine line : this.getAudioSinks()) {
			result = line.getGain();
			break;
		}

		return result;
	}

	/**
	 * Determines if the track is muted.
	 * 
	 * @return <c>true</c> if the stream is muted; otherwise, <c>false</c>.
	 */
	public boolean isMuted() {
		boolean result = false;
		AudioSource audioSource = this.getAudioSource();
		if (audioSource != null) {
			// Only a RemoteAudioCapture source can report muted, through its paused flag; any
			// other source type yields false.
			RemoteAudioCapture ctx = (RemoteAudioCapture) Asn1Cast.castOrNull(audioSource, RemoteAudioCapture.class);
			if (ctx != null) {
				result = ctx.isPaused();
			}
		}
		return result;
	}

	/**
	 * Determines if a video track is mirrored.
	 * 
	 * @return <c>true</c> if video is mirrored; otherwise, <c>false</c>.
	 */
	public boolean isMirrored() {
		boolean result = false;
		VideoSource videoSource = this.getVideoSource();
		if (videoSource != null) {
			// Mirroring is read from a RemoteVideoSource's ignore-sequence flag; other video
			// sources, or no source, give false.
			RemoteVideoSource remoteVideoSource = (RemoteVideoSource) Asn1Cast.castOrNull(videoSource, RemoteVideoSource.class);
			if (remoteVideoSource != null) {
				result = remoteVideoSource.isIgnoreSequence();
			}
		}
		return result;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public EncodingSettings getEncodingSettings() {
		return encodingSettings;
	}

	AudioSource getAudioSource() {
		return this.audioSource;
	}

	AudioLine[] getAudioSinks() {
		AudioLine[] result;
		synchronized (this.audioSinksLock) {
			// The copy is made under the lock so callers can iterate while other threads add or
			// remove sinks.
			result = (AudioLine[]) this.audioSinks.toArray(new AudioLine[0]);
		}
		return result;
	}

	VideoSource getVideoSource() {
		return this.videoSource;
	}

	VideoSink[] getVideoSinks() {
		VideoSink[] result;
		synchronized (this.videoSinksLock) {
			result = (VideoSink[]) this.videoSinks.toArray(new VideoSink[0]);
		}
		return result;
	}

	// region Constructor
	private void initListeners(boolean perEncoderMode) {
		// Each handler is built with this track as both owner and target. The sink-start slots
		// hold the paused handlers and the sink-stop slots the resumed handlers. This must run
		// before a source or sink is attached, because attaching registers these fields.
		this.setPerEncoderMode(perEncoderMode);
		this.audioFrameListener = new AudioFrameHandler(this, this);
		this.videoFrameListener = new VideoFrameHandler(this, this);
		this.audioStartListener = new AudioStartedHandler(this, this);
		this.videoStartListener = new VideoStartedHandler(this, this);
		this.audioStopListener = new AudioStoppedHandler(this, this);
		this.videoStopListener = new VideoStoppedHandler(this, this);
	this.audioSinkStartListener = new AudioPausedHandler(this, this);
	this.videoSinkStartListener = new VideoPausedHandler(this, this);
		this.audioSinkStopListener = new AudioResumedHandler(this, this);
	this.videoSinkStopListener = new VideoResumeHandler(this, this);
	this.audioEndListener = new EndedHandler(this, this);
	this.videoEndListener = new VideoEndedHandler(this, this);
	}

	private void setAudioSource(AudioSource source) {
		// Null-safe equality makes setting the same source again a no-op, so its listeners are not
		// removed and re-added.
		if (!Asn1Cast.equalsNullSafe(this.audioSource, source)) {
			if (this.audioSource != null) {
				this.audioSource.removeFrameListener(this.audioFrameListener);
				this.audioSource.removePauseListener(this.audioStartListener);
				this.audioSource.removeStopListener(this.audioStopListener);
				this.audioSource.removeStartListener(this.audioEndListener);
				try {
					// The old source is detached first, then disableCapture and start are called
					// on it; a failure is logged and the new source is still installed.
					this.audioSource.disableCapture();
					this.audioSource.start();
				} catch (Exception ex) {
					Log.error("Could not stop/destroy previous audio capture.", ex);
				}
			}

			this.audioSource = source;

			if (this.audioSource != null) {
				// Removing before adding keeps each handler registered only once, even if the
				// source already held it.
				this.audioSource.removeFrameListener(this.audioFrameListener);
				this.audioSource.removePauseListener(this.audioStartListener);
				this.audioSource.removeStopListener(this.audioStopListener);
				this.audioSource.removeStartListener(this.audioEndListener);
				this.audioSource.addFrameListener(this.audioFrameListener);
				// The started handler goes into the source's pause-listener slot and the ended
				// handler into its start-listener slot; onAudioStarted and onEnded rely on this
				// pairing.
				this.audioSource.addPauseListener(this.audioStartListener);
				this.audioSource.addStopListener(this.audioStopListener);
				this.audioSource.addStartListener(this.audioEndListener);
				this.setSourceType(StreamType.Audio);
				this.setLabel(this.audioSource.getDeviceName());
				this.setReady(true);
			} else {
				// Clearing the source drops ready, so later frame and state events are ignored.
				this.setReady(false);
			}
		}
	}

	// endregion

	// region Public Methods

	boolean removeAudioSink(app.layout.AudioLine sink) {
		// Listeners are detached even when the sink was not in the list; the return value tells
		// whether it was.
		boolean result;
		synchronized (this.audioSinksLock) {
			sink.removeStartListener(this.audioSinkStartListener);
			sink.removeStopListener(this.audioSinkStopListener);
			result = this.audioSinks.remove(sink);
		}
		return result;
	}

	/**
	 * Adds the specified event handler to the event handler list.
	 * 
	 * @param audioFrameHandler
	 *            The handler to add.
	 * @return The added handler.
	 */
	public CallbackGroup addAudioListener(CallbackGroup audioFrameHandler) {
		// Returns the argument rather than the merged group, so the caller keeps the exact object
		// that removeAudioListener needs.
		this.audioListener = (CallbackGroup) CompositeOps.merge(this.audioListener, audioFrameHandler);
		return audioFrameHandler;
	}

	/**
	 * Adds the specified event handler to the event handler list.
	 * 
	 * @param packetHandler
	 *            The handler to add.
	 * @return The added handler.
	 */
	public CallbackGroup addAudioPacketListener(CallbackGroup packetHandler) {
		this.audioPacketListener = (CallbackGroup) CompositeOps.merge(this.audioPacketListener, packetHandler);
		return packetHandler;
	}

	/**
	 * The start, stop, destroy, pause and resume chains are single Callback2 values that merge
	 * combines and split takes apart.
	 */
	public Callback2 addStartListener(Callback2 startedHandler) {
		this.startListener = (Callback2) CompositeOps.merge(this.startListener, startedHandler);
		return startedHandler;
	}

	public Callback2 addStopListener(Callback2 stoppedHandler) {
		this.stopListener = (Callback2) CompositeOps.merge(this.stopListener, stoppedHandler);
		return stoppedHandler;
	}

	public Callback2 addDestroyListener(Callback2 destroyedHandler) {
		this.destroyListener = (Callback2) CompositeOps.merge(this.destroyListener, destroyedHandler);
		return destroyedHandler;
	}

	public Callback2 addPauseListener(Callback2 pausedHandler) {
		this.pauseListener = (Callback2) CompositeOps.merge(this.pauseListener, pausedHandler);
		return pausedHandler;
	}

	public Callback2 addResumeListener(Callback2 resumedHandler) {
		this.resumeListener = (Callback2) CompositeOps.merge(this.resumeListener, resumedHandler);
		return resumedHandler;
	}

	/**
	 * Adds the specified event handler to the event handler list.
	 * 
	 * @param videoFrameHandler
	 *            The handler to add.
	 * @return The added handler.
	 */
	public CallbackGroup addVideoListener(CallbackGroup videoFrameHandler) {
		this.videoListener = (CallbackGroup) CompositeOps.merge(this.videoListener, videoFrameHandler);
		return videoFrameHandler;
	}

	/**
	 * Adds the specified event handler to the event handler list.
	 * 
	 * @param packetHandler
	 *            The handler to add.
	 * @return The added handler.
	 */
	public CallbackGroup addVideoPacketListener(CallbackGroup packetHandler) {
		this.videoPacketListener = (CallbackGroup) CompositeOps.merge(this.videoPacketListener, packetHandler);
		return packetHandler;
	}

	/**
	 * Removes the specified event handler from the event handler list.
	 * 
	 * @param audioFrameHandler
	 *            The handler to remove.
	 */
	public void removeAudioListener(CallbackGroup audioFrameHandler) {
		// Pass the same object that the matching add call returned.
		this.audioListener = (CallbackGroup) CompositeOps.split(this.audioListener, audioFrameHandler);
	}

	/**
	 * Removes the specified event handler from the event handler list.
	 * 
	 * @param packetHandler
	 *            The handler to remove.
	 */
	public void removeAudioPacketListener(CallbackGroup packetHandler) {
		this.audioPacketListener = (CallbackGroup) CompositeOps.split(this.audioPacketListener, packetHandler);
	}

	public void removeStartListener(Callback2 startedHandler) {
		this.startListener = (Callback2) CompositeOps.split(this.startListener, startedHandler);
	}

	public void removeStopListener(Callback2 stoppedHandler) {
		this.stopListener = (Callback2) CompositeOps.split(this.stopListener, stoppedHandler);
	}

	public void removeDestroyListener(Callback2 destroyedHandler) {
		this.destroyListener = (Callback2) CompositeOps.split(this.destroyListener, destroyedHandler);
	}

	/**
	 * Removes the specified event handler from the event handler list.
	 * 
	 * @param pausedHandler
	 *            The handler to remove.
	 */
	public void removePauseListener(Callback2 pausedHandler) {
		this.pauseListener = (Callback2) CompositeOps.split(this.pauseListener, pausedHandler);
	}

	public void removeResumeListener(Callback2 resumedHandler) {
		this.resumeListener = (Callback2) CompositeOps.split(this.resumeListener, resumedHandler);
	}

	/**
	 * Removes the specified event handler from the event handler list.
	 * 
	 * @param videoFrameHandler
	 *            The handler to remove.
	 */
	public void removeVideoListener(CallbackGroup videoFrameHandler) {
		this.videoListener = (CallbackGroup) CompositeOps.split(this.videoListener, videoFrameHandler);
	}

	/**
	 * Removes the specified event handler from the event handler list.
	 * 
	 * @param packetHandler
	 *            The handler to remove.
	 */
	public void removeVideoPacketListener(CallbackGroup packetHandler) {
		this.videoPacketListener = (CallbackGroup) CompositeOps.split(this.videoPacketListener, packetHandler);
	}

	boolean removeVideoSink(VideoSink sink) {
		boolean result;
		synchronized (this.videoSinksLock) {
			sink.removeStartListener(this.videoSinkStartListener);
			sink.removeStopListener(this.videoSinkStopListener);
			result = videoSinks.remove(sink);
		}
		return result;
	}

	/**
	 * Registers another audio output device direct.
	 * 
	 * @param line
	 *            The sink to add.
	 */
	void addAudioSink(app.layout.AudioLine line) {
		// Removing before adding avoids double listener registration, but the list itself holds
		// the same line twice if it is added twice.
		synchronized (this.audioSinksLock) {
			line.removeStartListener(this.audioSinkStartListener);
			line.removeStopListener(this.audioSinkStopListener);
			line.addStartListener(this.audioSinkStartListener);
			line.addStopListener(this.audioSinkStopListener);
			this.audioSinks.add(line);
		}
	}

	/**
	 * Registers another video sink for video data capture.
	 * 
	 * @param sink
	 *            The sink to add.
	 */
	void addVideoSink(VideoSink sink) {
		synchronized (this.videoSinksLock) {
			sink.removeStartListener(this.videoSinkStartListener);
			sink.removeStopListener(this.videoSinkStopListener);
			sink.addStartListener(this.videoSinkStartListener);
			sink.addStopListener(this.videoSinkStopListener);
			this.videoSinks.add(sink);
		}
	}

	/**
	 * A FrameObserver, the video send side, is one more video sink.
	 */
	void addFrameObserver(VideoSink observer) {
		// Frame observers join the ordinary video sink list, and in per-encoder mode onVideoFrame
		// casts every video sink to FrameObserver.
		this.addVideoSink(observer);
	}

	boolean removeFrameObserver(VideoSink observer) {
		return this.removeVideoSink(observer);
	}

	/**
	 * Ends the media track.
	 */
	void release() {
		// The closing check and set happen together under stateLock, so a second or concurrent
		// call returns at once; closing is never reset.
		synchronized (this.stateLock) {
			if (this.isClosing()) {
				return;
			}

			this.setClosing(true);
		}

		try {
			// Both sources are detached first, so no new frames or events arrive while sinks and
			// encoders are torn down.
			this.setAudioSource(null);
			this.setVideoSource(null);

			synchronized (this.audioSinksLock) {
				for (AudioLine line : (ArrayList<app.layout.AudioLine>) this.audioSinks) {
					// Each sink gets tryClose before the list is replaced by an empty one.
					line.tryClose();
				}
				this.audioSinks = new ArrayList();
			}

			synchronized (this.videoSinksLock) {
				for (VideoSink sink : (ArrayList<VideoSink>) this.videoSinks) {
					sink.tryClose();
				}
				this.videoSinks = new ArrayList();
			}

			synchronized (this.audioEncoderLock) {
				// Each encoder is destroyed on its own; if one fails, the error is logged, the
				// rest are still destroyed and then the map is replaced.
				for (AudioCodec encoder : (Collection<AudioCodec>) MapUtil.values(this.audioEncoders)) {
					Log.debug("Destroying audio encoder: {0}", new String[] { encoder.describe() });
					try {
						encoder.destroy();
					} catch (Exception ex) {
						Log.error(Messages.format("Could not destroy audio encoder: {0}", encoder.describe()), ex);
					}
				}
				this.audioEncoders = new HashMap();
			}

			synchronized (this.videoEncoderLock) {
				for (FrameCodec encoder : (Collection<FrameCodec>) MapUtil.values(this.videoEncoders)) {
					Log.debug("Destroying video encoder: {0}", new String[] { encoder.describe() });
					try {
						encoder.destroy();
					} catch (Exception ex) {
						Log.error(Messages.format("Could not destroy video encoder: {0}", encoder.describe()), ex);
					}
				}
				this.videoEncoders = new HashMap();
			}

			// Destroy listeners run after teardown with the track as parameter; reading the field
			// into a local keeps the null check and the call on the same value.
			Callback2 handler = this.destroyListener;
			if (handler != null) {
				handler.invoke(this);
			}

			// The handler fields are nulled only after both sources have been detached from them.
			this.audioFrameListener = null;
			this.videoFrameListener = null;
			this.audioStartListener = null;
			this.videoStartListener = null;
			this.audioStopListener = null;
			this.videoStopListener = null;
			this.audioSinkStartListener = null;
			this.videoSinkStartListener = null;
			this.audioSinkStopListener = null;
			this.videoSinkStopListener = null;
			this.audioEndListener = null;
			this.videoEndListener = null;
		} catch (Exception ex) {
			Log.error("Could not end media track.", ex);
		}
	}

	static MediaTrack createAudioTrack(AudioSource audioSource, boolean perEncoderMode) {
		// initListeners comes before setAudioSource so that real handler objects, not nulls, get
		// registered.
		MediaTrack media = new MediaTrack();
		media.initListeners(perEncoderMode);
		media.setAudioSource(audioSource);
		return media;
	}

	static MediaTrack createVideoTrack(VideoSource videoSource, boolean perEncoderMode) {
		MediaTrack media = new MediaTrack();
		media.initListeners(perEncoderMode);
		media.setVideoSource(videoSource);
		return media;
	}

	private AudioCodec createAudioEncoder(CodecFactory factory, Conference session, net.oblerex.MediaTrack track, String targetUserId, Object decoderId) {
		AudioCodec result = null;

		// Lookup and creation happen under one lock, so concurrent frames for the same key create
		// at most one encoder.
		synchronized (this.audioEncoderLock) {
			String key = factory.describe();
			if (targetUserId != null) {
				// Example: describe() "codecA" with targetUserId "u1" gives the key "codecA:u1"; a
				// null target uses "codecA" alone, and every such peer shares that encoder.
				key = Messages.concat(key, ":", targetUserId);
			}

			DecodeCallback existing = new DecodeCallback(null);
			// getInto reports presence through its return value and hands the stored encoder back
			// through the DecodeCallback holder.
			boolean isExisting = MapUtil.getInto(this.audioEncoders, key, existing);
			result = (AudioCodec) existing.getValue();

			if (isExisting) {
				return result;
			}

			Log.debug("Creating audio encoder: {0}", new String[] { key });
			try {
				// If create throws, nothing is stored and null is returned, so the next frame
				// tries again.
				result = factory.create(CodecType.Encoder, session, track, targetUserId, decoderId);
				MapUtil.asMap(this.audioEncoders).put(key, result);
			} catch (Exception ex) {
				Log.error(Messages.format("Could not create audio encoder: {0}", key), ex);
			}
		}

		return result;
	}

	private FrameCodec createVideoEncoder(VideoEncoderFactory videoFormat, Conference session, net.oblerex.MediaTrack track, String targetUserId, Object decoderId) {
		FrameCodec result = null;

		synchronized (this.videoEncoderLock) {
			String key = videoFormat.describe();
			if (targetUserId != null) {
				key = Messages.concat(key, ":", targetUserId);
			}

			DecodeCallback existing = new DecodeCallback(null);
			boolean isExisting = MapUtil.getInto(this.videoEncoders, key, existing);
			result = (FrameCodec) existing.getValue();

			if (isExisting) {
				return result;
			}

			Log.debug("Creating video encoder: {0}", new String[] { key });
			try {
				result = videoFormat.create(CodecType.Encoder, session, track, targetUserId, decoderId);
				MapUtil.asMap(this.videoEncoders).put(key, result);
			} catch (Exception ex) {
				Log.error(Messages.format("Could not create video encoder: {0}", key), ex);
			}
		}

		return result;
	}

	private void onAudioPaused(AudioEvent args) {
		// Pause, resume, start and stop events are ignored unless the track is ready; each one
		// sets a single flag, then calls the matching chain with the track.
		if (this.isReady()) {
			this.setPaused(true);
			Callback2 handler = this.pauseListener;
			if (handler != null) {
				handler.invoke(this);
			}
		}
	}

	private void onAudioResumed(LineEvent args) {
		if (this.isReady()) {
			this.setPaused(false);
			Callback2 handler = this.resumeListener;
			if (handler != null) {
				handler.invoke(this);
			}
		}
	}

	private void onAudioStarted(ResumeEvent args) {
		if (this.isReady()) {
			this.setActive(true);
			Callback2 handler = this.startListener;
			if (handler != null) {
				handler.invoke(this);
			}
		}
	}

	private void onAudioStopped(StopEvent args) {
		if (this.isReady()) {
			this.setActive(false);
			Callback2 handler = this.stopListener;
			if (handler != null) {
				handler.invoke(this);
			}
		}
	}

	private void onEnded(StartEvent args) {
		// End events skip the ready check and go straight to release, which returns at once if
		// teardown has already begun.
		this.release();
	}

	private void onAudioFrame(EncodeRequest args) {
		if (this.isReady()) {
			// Frame listeners see every frame while the track is ready, before any sink or encoder
			// does.
			CallbackGroup callbacks = this.audioListener;
			if (callbacks != null) {
				callbacks.dispatch(this, args);
			}

			// The snapshot is taken once, so a sink added during this frame only receives the next
			// one.
			app.layout.AudioLine[] remotesProcess = this.getAudioSinks();
			boolean processLocal = true;

			if (this.isPerEncoderMode()) {

				for (app.layout.AudioLine line : remotesProcess) {
					// Every audio sink must be a RemoteAudioCapture2 here. A failing cast aborts the
					// rest of this frame, and AudioFrameHandler drops the exception.
					RemoteAudioCapture2 peer = (RemoteAudioCapture2) line;
					net.oblerex.MediaTrack track = null;

					String name = null;
					Object decoderId = null;
					// Reset for each sink, so a name mismatch on one sink does not skip the next.
					processLocal = true;

					String[] targetNames = args.getNames();
					// When the frame has target names, a sink with a context track processes only
					// if that track's name matches one of them. Without names, or without a
					// context track, the sink always processes, using a null name and so the
					// encoder keyed by the factory alone.
					if (targetNames != null) {
						// Ensure that we have a peer for the remote targetId.
						if (peer.getContext() != null) {
							track = peer.getContext();
							name = track.getName();
							decoderId = track.getUserData();
							processLocal = matchesAnyLabel(name, targetNames);
						}
					}

					if (processLocal) {
						// One encoder per factory and target name is reused across frames for this
						// sink.
						AudioCodec encoder = this.createAudioEncoder(peer.getFactory(), peer.getSession(), track, name, decoderId);
						if (encoder != null) {
							// Chunks drained from the peer reach the encoder before the frame's
							// output is resolved.
							Element[] chunks = peer.drainChunks();
							if (chunks != null) {
								encoder.process(chunks);
							}

							// Encoded frames are produced and dispatched only when the peer is not
							// enabled and the input is not ready; the DecodeRequest carries the
							// frame's format, input and names plus the encoder and its output.
							if (!peer.isEnabled() && !args.getInput().isReady()) {
								byte[][] frames = args.getInput().resolve(encoder);

								CallbackGroup handler = this.audioPacketListener;
								if (handler != null) {
									DecodeRequest frame = new DecodeRequest();
									frame.setFormat(args.getFormat());
									frame.setInput(args.getInput());
									frame.setNames(args.getNames());
									frame.setCodec(encoder);
									frame.setFrames(frames);
									handler.dispatch(this, frame);
								}
							}

							// Gain processing runs whenever an encoder exists, whether or not a
							// packet was dispatched; a null encoder leaves this sink out of the
							// frame.
							peer.processGain(args.getInput());
						}
					}
				}
			} else {
				// Without per-encoder mode, every sink gets the raw input.
				for (app.layout.AudioLine line : remotesProcess) {
					line.processGain(args.getInput());
				}
			}
		}
	}

	/**
	 * Uses null-safe equality, and an empty target array gives false; e.g. name "b" with targets
	 * {"a","b"} matches on the second entry.
	 */
	private boolean matchesAnyLabel(String name, String[] targetNames) {
		for (String targetName : targetNames) {
			if (Asn1Cast.equalsNullSafe(name, targetName)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * These package-level entry points let the handler classes reach the private event methods.
	 */
	void onAudioFrameHandler(EncodeRequest frame) {
		this.onAudioFrame(frame);
	}

	void onVideoPausedHandler(VideoSink args) {
		this.onVideoPaused(args);
	}

	void onAudioPausedHandler(AudioEvent args) {
		this.onAudioPaused(args);
	}

	void onAudioStoppedHandler(StopEvent args) {
		this.onAudioStopped(args);
	}

	void onVideoStoppedHandler(CaptureHolder args) {
		this.onVideoStopped(args);
	}

	void onEndedHandler(StartEvent args) {
		this.onEnded(args);
	}

	void onAudioResumedHandler(LineEvent args) {
		this.onAudioResumed(args);
	}

	void onVideoFrameHandler(VideoFrameArgs args) {
		this.onVideoFrame(args);
	}

	void onAudioStartedHandler(ResumeEvent args) {
		this.onAudioStarted(args);
	}


	void onVideoStartedHandler(VideoSource args) {
		this.onVideoStarted(args);
	}

	void onVideoEndedHandler(CaptureHolder args) {
		this.onVideoEnded(args);
	}

	void onVideoResumedHandler(AudioHolder args) {
		this.onVideoResumed(args);
	}

	/**
	 * Retrieves whether audio activity has stopped.
	 * 
	 * @return <c>true</c> if it idles; otherwise, <c>false</c>.
	 */
	public boolean isAudioIdle() {
		// Calls pause() on each attached source and returns the last result, so a video source's
		// answer overrides the audio one; with no source it returns true.
		boolean result = true;
		AudioSource audio = this.getAudioSource();
		if (audio != null) {
			result = audio.pause();
		}

		VideoSource video = this.getVideoSource();
		if (video != null) {
			result = video.pause();
		}
		return result;
	}

	/**
	 * Retrieves whether all frames have been drained from all sinks.
	 * 
	 * @return <c>true</c> if all frames have been drained; otherwise,
	 *         <c>false</c>.
	 */
	public boolean areSinksDrained() {
		boolean result = true;

		app.layout.AudioLine[] audioSinks = this.getAudioSinks();
		if (audioSinks != null) {
			for (app.layout.AudioLine audioSink : audioSinks) {
				// The && short-circuits: after the first false, start() is no longer called on the
				// remaining sinks; with no sinks the result is true.
				result = result && audioSink.start();
			}
		}

		VideoSink[] videoSinks = this.getVideoSinks();
		if (videoSinks != null) {
			for (VideoSink videoSink : videoSinks) {
				result = result && videoSink.start();
			}
		}

		return result;
	}

	/**
	 * Sets the track volume.
	 * 
	 * @param volume
	 *            The volume to set.
	 */
	public void setVolume(float volume) {
		AudioSource audioSource = this.getAudioSource();
		if (audioSource != null) {
			audioSource.setVolume(volume);
		}
	}

	public void setSinkVolume(float volume) {
		app.layout.AudioLine[] audioSinks = this.getAudioSinks();
		if (audioSinks != null) {
			for (app.layout.AudioLine audioSink : audioSinks) {
				// Every sink gets the same gain, which is why getSinkVolume can read only the
				// first.
				audioSink.setGain(volume);
			}
		}
	}

	/**
	 * Sets whether the track is muted.
	 * 
	 * @param muted
	 *            if set to <c>true</c> then muted.
	 */
	public void setMuted(boolean muted) {
		AudioSource audioSource = this.getAudioSource();
		if (audioSource != null) {
			RemoteAudioCapture remoteAudioSource = (RemoteAudioCapture) Asn1Cast.castOrNull(audioSource, RemoteAudioCapture.class);
			// Sources other than RemoteAudioCapture ignore mute, and isMuted keeps returning false
			// for them.
			if (remoteAudioSource != null) {
				remoteAudioSource.setPaused(muted);
			}
		}
	}

	public void setMirrored(boolean mirrored) {
		VideoSource videoSource = this.getVideoSource();
		if (videoSource != null) {
			RemoteVideoSource remoteVideoSource = (RemoteVideoSource) Asn1Cast.castOrNull(videoSource, RemoteVideoSource.class);
			// mirrored maps onto the remote source's ignore-sequence flag; other video sources are
			// unaffected.
			if (remoteVideoSource != null) {
				remoteVideoSource.setIgnoreSequence(mirrored);
			}
		}
	}

	public void renderAudio(AudioFrame args) {
		for (app.layout.AudioLine line : this.getAudioSinks()) {
			try {
				// Each sink has its own try, so one failing sink does not stop rendering to the
				// rest.
				line.process(args);
			} catch (Exception ex) {
				Log.error("Could not render audio.", ex);
			}
		}
	}

	public void renderVideo(VideoFrame args) {
		for (VideoSink line : this.getVideoSinks()) {
			try {
				line.process(args);
			} catch (Exception ex) {
				Log.error("Could not render video.", ex);
			}
		}
	}

	// endregion

	private Callback2 audioFrameListener;
	/**
	 * These are the internal handler objects made by initListeners and attached to sources and
	 * sinks; release sets them to null.
	 */
	private Callback2 videoFrameListener;

	/**
	 * These are the external notification chains built by the add and remove methods; each is
	 * invoked with the track itself.
	 */
	private Callback2 startListener;
	private Callback2 stopListener;
	private Callback2 destroyListener;

	private Callback2 pauseListener;
	private Callback2 resumeListener;

	private Callback2 audioStartListener;
	private Callback2 videoStartListener;

	private Callback2 audioSinkStartListener;
	private Callback2 videoSinkStartListener;

	private Callback2 audioStopListener;
	private Callback2 videoStopListener;

	private Callback2 audioSinkStopListener;
	private Callback2 videoSinkStopListener;

	private Callback2 audioEndListener;
	private Callback2 videoEndListener;

	private void onVideoFrame(VideoFrameArgs args) {

		// Dimensions are recorded before the ready check, so they follow the latest frame even
		// while the track is not ready.
		this.videoHeight = args.getInput().getHeight();
		this.videoWidth = args.getInput().getWidth();

		if (this.isReady()) {

			CallbackGroup callbacks = this.videoListener;
			if (callbacks != null) {
				callbacks.dispatch(this, args);
			}

			VideoSink[] peers = this.getVideoSinks();
			boolean processLocal = true;

			if (this.isPerEncoderMode()) {

				for (VideoSink line : peers) {

					// Every video sink must be a FrameObserver here; a failing cast aborts the
					// rest of the frame, and VideoFrameHandler drops the exception.
					FrameObserver peer = (FrameObserver) line;
					net.oblerex.MediaTrack track = null;

					String name = null;
					Object decoderId = null;
					processLocal = true;

					String[] targetNames = args.getNames();
					if (targetNames != null) {
						// Ensure that we have a peer for the remote targetId.
						if (peer.getTrack() != null) {
							track = peer.getTrack();
							name = track.getName();
							decoderId = track.getUserData();
							processLocal = matchesAnyLabel(name, targetNames);
						}
					}

					if (processLocal) {
						FrameCodec encoder = this.createVideoEncoder(peer.getFactory(), peer.getSession(),
								track, name, decoderId);
						if (encoder != null) {
							Element[] chunks = peer.drainChunks();
							if (chunks != null) {
								// Chunks drained from the peer go to the encoder's handleRtcp
								// before the frame is encoded.
								encoder.handleRtcp(chunks);
							}

							if (!peer.isEnabled() && !args.getInput().isReady()) {
								// The video path encodes each frame into one byte array, carried
								// in a VideoPacket with the format, input, names and encoder.
								byte[] data = args.getInput().encodeWith(encoder);

								// Encode the packet directly for remote peer.
								CallbackGroup handler = this.videoPacketListener;
								if (handler != null) {
									VideoPacket videoPacket = new VideoPacket();
									videoPacket.setFormat(args.getFormat());
									videoPacket.setInput(args.getInput());
									videoPacket.setNames(args.getNames());
									videoPacket.setCodec(encoder);
									videoPacket.setData(data);
									handler.dispatch(this, videoPacket);
								}
							}

							// As with audio, the sink gets the frame whenever an encoder exists.
							peer.processFrame(args.getInput());
						}

					}
				}

			} else {
				for (VideoSink local : peers) {
					local.processFrame(args.getInput());
				}
			}
		}
	}

	private void onVideoPaused(VideoSink args) {
		if (this.isReady()) {
			this.setPaused(true);
			Callback2 handler = this.pauseListener;
			if (handler != null) {
				handler.invoke(this);
			}
		}
	}

	private void onVideoResumed(AudioHolder args) {
		if (this.isReady()) {
			this.setPaused(false);
			Callback2 handler = this.resumeListener;
			if (handler != null) {
				handler.invoke(this);
			}
		}
	}

	private void onVideoStopped(CaptureHolder args) {
		if (this.isReady()) {
			this.setActive(false);
			Callback2 handler = this.stopListener;
			if (handler != null) {
				handler.invoke(this);
			}
		}
	}

	private void onVideoStarted(VideoSource args) {
		if (this.isReady()) {
			this.setActive(true);
			Callback2 handler = this.startListener;
			if (handler != null) {
				handler.invoke(this);
			}
		}
	}

	private void onVideoEnded(CaptureHolder args) {
		// As with audio, an end event goes straight to release without a ready check.
		this.release();
	}

	private void setReady(boolean value) {
		this.hasSource = value;
	}

	private void setActive(boolean value) {
		this.active = value;
	}

	private void setPaused(boolean value) {
		this.paused = value;
	}

	private void setClosing(boolean value) {
		this.closing = value;
	}

	private void setPerEncoderMode(boolean value) {
		this.perEncoderMode = value;
	}

	private void setSourceType(StreamType value) {
		this.sourceType = value;
	}

	private void setLabel(String value) {
		this.label = value;
	}

	private void setEncodingSettings(EncodingSettings value) {
		this.encodingSettings = value;
	}

	void setVideoSource(VideoSource source) {
		// Works like setAudioSource but sets the type to Video, and it can be called from within
		// the package.
		if (!Asn1Cast.equalsNullSafe(this.videoSource, source)) {
			if (this.videoSource != null) {
				this.videoSource.removeFrameListener(this.videoFrameListener);
				this.videoSource.removePauseListener(this.videoStartListener);
				this.videoSource.removeStopListener(this.videoStopListener);
				this.videoSource.removeStartListener(this.videoEndListener);
				try {
					this.videoSource.disableCapture();
					this.videoSource.start();
				} catch (Exception ex) {
					Log.error("Could not stop/destroy previous video capture.", ex);
				}
			}

			this.videoSource = source;

			if (this.videoSource != null) {
				this.videoSource.removeFrameListener(this.videoFrameListener);
				this.videoSource.removePauseListener(this.videoStartListener);
				this.videoSource.removeStopListener(this.videoStopListener);
				this.videoSource.removeStartListener(this.videoEndListener);
				this.videoSource.addFrameListener(this.videoFrameListener);
				// The slot pairing matches the audio side: the started handler is on pause, the
				// ended handler on start.
				this.videoSource.addPauseListener(this.videoStartListener);
				this.videoSource.addStopListener(this.videoStopListener);
				this.videoSource.addStartListener(this.videoEndListener);
				this.setSourceType(StreamType.Video);
				this.setLabel(this.videoSource.getDeviceName());
				this.setReady(true);
			} else {
				this.setReady(false);
			}
		}
	}

	// region Public Methods

	public boolean isVideoIdle() {
		// Calls resume() on each attached source; the last result wins, so video overrides audio,
		// and with no source the result is true.
		boolean result = true;

		AudioSource audio = this.getAudioSource();
		if (audio != null) {
			result = audio.resume();
		}

		VideoSource video = this.getVideoSource();
		if (video != null) {
			result = video.resume();
		}
		return result;
	}

	public boolean areVideoSinksDrained() {
		boolean result = true;

		app.layout.AudioLine[] audioSinks = this.getAudioSinks();
		if (audioSinks != null) {
			for (app.layout.AudioLine audioSink : audioSinks) {
				// Calls stop() on the audio sinks, then the video sinks, ANDed with short-circuit,
				// so sinks after the first false are not stopped; with no sinks the result is
				// true.
				result = result && audioSink.stop();
			}
		}

		VideoSink[] videoSinks = this.getVideoSinks();
		if (videoSinks != null) {
			for (VideoSink videoSink : videoSinks) {
				result = result && videoSink.stop();
			}
		}

		return result;
	}

	/**
	 * Does no setup itself; the static factories call initListeners and attach the source.
	 */
	public MediaTrack()
	{
	}

	// endregion

}
