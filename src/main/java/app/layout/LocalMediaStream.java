/*
 * Wraps an optional AudioSource and VideoSource, exposes their devices and pause state, and runs a
 * start sequence that reports back through a request's callbacks. Listeners for each event kind
 * are held as Callback2 composites built with CompositeOps. Three relay objects are registered on
 * the sources, and they call back into the dispatch methods, which fire the matching composites.
 * initialize must run before start or stop. start configures audio first, then video, then reports
 * success, and a failure in the audio or video step stops the whole stream and reports failure.
 */
package app.layout;

import codec.binary.ByteArrays;
import codec.binary.Callback2;
import codec.binary.ClientFactory;
import codec.binary.CompositeOps;
import codec.binary.Log;
import codec.binary.Messages;

public class LocalMediaStream extends MediaGroup {
    /**
     * Merges the listener into the onAudioInfo composite and returns the listener itself.
     * setOnAudioInfo later passes it to CompositeOps.split; each add and setOn pair below works
     * the same way.
     */
    public Callback2 addOnAudioInfo(Callback2 listener) {
        onAudioInfo = (Callback2) CompositeOps.merge(onAudioInfo, listener);
        return listener;
    }

    /**
     * Stays null until a listener is merged in. Every place that fires a composite checks it for
     * null first.
     */
    private Callback2 onAudioInfo;
    /**
     * Listeners added here get the LevelEvent samples the audio source raises, which arrive
     * through AudioSampleRelay and dispatchAudioSample.
     */
    public Callback2 addOnVideoSample(Callback2 listener) {
        onVideoSample = (Callback2) CompositeOps.merge(onVideoSample, listener);
        return listener;
    }

    private Callback2 onVideoSample;
    /**
     * Fired only after disableCapture on the audio source returns true.
     */
    public Callback2 addOnAudioPaused(Callback2 listener) {
        onAudioPaused = (Callback2) CompositeOps.merge(onAudioPaused, listener);
        return listener;
    }

    private Callback2 onAudioPaused;
    /**
     * Fired only after enableCapture on the audio source returns true.
     */
    public Callback2 addOnAudioResumed(Callback2 listener) {
        onAudioResumed = (Callback2) CompositeOps.merge(onAudioResumed, listener);
        return listener;
    }

    private Callback2 onAudioResumed;
    /**
     * Receives the StateChangeEvent values the video source raises, which arrive through
     * StateChangeRelay.
     */
    public Callback2 addOnStateChange(Callback2 listener) {
        onStateChange = (Callback2) CompositeOps.merge(onStateChange, listener);
        return listener;
    }

    private Callback2 onStateChange;
    public Callback2 addOnVideoPaused(Callback2 listener) {
        onVideoPaused = (Callback2) CompositeOps.merge(onVideoPaused, listener);
        return listener;
    }

    private Callback2 onVideoPaused;
    /**
     * Fired after the video source's pause returns true.
     */
    public Callback2 addOnStepForward(Callback2 listener) {
        onStepForward = (Callback2) CompositeOps.merge(onStepForward, listener);
        return listener;
    }

    private Callback2 onStepForward;
    /**
     * Fired after the video source's resume returns true.
     */
    public Callback2 addOnStepBackward(Callback2 listener) {
        onStepBackward = (Callback2) CompositeOps.merge(onStepBackward, listener);
        return listener;
    }

    private Callback2 onStepBackward;
    public Callback2 addOnVideoResumed(Callback2 listener) {
        onVideoResumed = (Callback2) CompositeOps.merge(onVideoResumed, listener);
        return listener;
    }

    private Callback2 onVideoResumed;
    /**
     * A null source is ignored. Each relay is removed before it is added, which guards against a
     * second registration when the same source is attached again.
     */
    private void attachAudioSource(AudioSource source) {
        if (source != null) {
            source.removeLevelListener(audioSampleListener);
            source.addLevelListener(audioSampleListener);
            source.removeChangeListener(audioInfoListener);
            source.addChangeListener(audioInfoListener);
        }
    }

    /**
     * Built in the constructor and rebuilt by stop. audioSampleListener, by contrast, is created
     * once with the object and kept across stops.
     */
    private Callback2 audioInfoListener;
    private Callback2 audioSampleListener = new AudioSampleRelay(this, this);
    /**
     * Relays video state changes to dispatchStateChange. It is also built in the constructor and
     * rebuilt by stop.
     */
    private Callback2 videoStateListener2;
    private void attachVideoSource(VideoSource source) {
        if (source != null) {
            source.removeStateListener(videoStateListener2);
            source.addStateListener(videoStateListener2);
        }
    }

    /**
     * Removes the same relay instances that attach added, so the relay fields must still hold
     * those instances when this runs.
     */
    private void detachAudioSource(AudioSource source) {
        if (source != null) {
            source.removeLevelListener(audioSampleListener);
            source.removeChangeListener(audioInfoListener);
        }
    }

    private void detachVideoSource(VideoSource source) {
        if (source != null) {
            source.removeStateListener(videoStateListener2);
        }
    }

    /**
     * Returns the current audio source, which is null before setAudioSource or after stop. Every
     * audio helper reads the source through this call.
     */
    public AudioSource checkCompleted() {
        return audioSource;
    }

    private AudioSource audioSource;
    /**
     * Returns an empty array when there is no audio source. selectNextAudioTrack counts these
     * names to wrap its index.
     */
    public String[] allAudioReady() {
        AudioSource source = checkCompleted();
        if (source == null) {
            return new String[]{};
        }
        return source.getDeviceNames();
    }

    /**
     * Returns 0 without a source, so a caller cannot tell a missing source from device 0.
     */
    public int allAudioSettled() {
        AudioSource source = checkCompleted();
        if (source == null) {
            return 0;
        }
        return source.getDeviceIndex();
    }

    /**
     * True only when an audio source exists and is not capturing. pauseAudio, resumeAudio and
     * toggleAudio use it as their audio-paused test.
     */
    public boolean allVideoReady() {
        AudioSource source = checkCompleted();
        return source != null && !source.isCapturing();
    }

    /**
     * Returns the field set by setAudioSink, which stop clears.
     */
    public ClientFactory allVideoSettled() {
        return audioSink;
    }

    private ClientFactory audioSink;
    /**
     * Returns the field set by setVideoSink, which stop also clears.
     */
    public ClientFactory allAudioPlaying() {
        return videoSink;
    }

    private ClientFactory videoSink;
    /**
     * The formats and subtitle source below are only stored, and stop leaves them as they are.
     */
    public ScaleMode allAudioPaused() {
        return audioFormat;
    }

    private ScaleMode audioFormat;
    public ScaleMode allVideoPlaying() {
        return videoFormat;
    }

    private ScaleMode videoFormat;
    public CaptureSource allVideoPaused() {
        return subtitleSource;
    }

    private CaptureSource subtitleSource;
    /**
     * Returns the video source's default device number, or 0 without a source. reselectVideoTrack
     * passes this value to setVideoTrack.
     */
    public int allAudioFinished() {
        VideoSource source = allVideoStopped();
        if (source == null) {
            return 0;
        }
        return source.getDefaultDeviceNumber();
    }

    /**
     * Returns null when no video source is set.
     */
    public VideoFrame allAudioStopped() {
        VideoSource source = allVideoStopped();
        if (source != null) {
            return source.getFrame();
        }
        return null;
    }

    /**
     * Returns the video source's alternate device index, or 0 without a source.
     * reselectVideoTrackCount uses this value.
     */
    public int allVideoFinished() {
        VideoSource source = allVideoStopped();
        if (source == null) {
            return 0;
        }
        return source.getAlternateDeviceIndex();
    }

    /**
     * Every video helper reads the video source through this accessor, and it returns null after
     * stop.
     */
    public VideoSource allVideoStopped() {
        return videoSource;
    }

    private VideoSource videoSource;
    public String[] getVideoTrackNames() {
        VideoSource source = allVideoStopped();
        if (source == null) {
            return new String[]{};
        }
        return source.getDeviceNames();
    }

    public int getVideoTrackIndex() {
        VideoSource source = allVideoStopped();
        if (source == null) {
            return 0;
        }
        return source.getDeviceIndex();
    }

    /**
     * True only when a video source exists and is not capturing. pauseVideo, resumeVideo and
     * toggleVideo use it as their video-paused test.
     */
    public boolean isVideoActive() {
        VideoSource source = allVideoStopped();
        return source != null && !source.isCapturing();
    }

    /**
     * stepVideo uses this muted test to pick its direction.
     */
    public boolean isVideoPaused() {
        VideoSource source = allVideoStopped();
        return source != null && source.isMuted();
    }

    public void initializeDefault() {
        initialize(null);
    }

    /**
     * Sets the flag that start and stop check, then calls the callback synchronously with this
     * stream. Nothing else is prepared, and a repeat call just sets the flag again.
     */
    public void initialize(Callback2 callback) {
        initialized = true;
        if (callback != null) {
            callback.invoke(this);
        }
    }

    private boolean initialized = false;
    /**
     * Both relays get this stream as both stream and owner, as the sample relay does in its
     * declaration.
     */
    public LocalMediaStream() {
        audioInfoListener = new AudioInfoRelay(this, this);
        videoStateListener2 = new StateChangeRelay(this, this);
    }

    /**
     * Returns false when there is no video source or when pause returns false. In those cases no
     * listener fires.
     */
    public boolean stepVideoForward() {
        VideoSource source = allVideoStopped();
        if (source != null && source.pause()) {
            if (onStepForward != null) {
                onStepForward.invoke(this);
            }
            return true;
        }
        return false;
    }

    /**
     * Acts only when an audio source exists and is still capturing. An exception from
     * disableCapture is logged and counted as a failed pause, so the method returns false and
     * onAudioPaused does not fire.
     */
    public boolean pauseAudio() {
        AudioSource source = checkCompleted();
        if (source != null && !allVideoReady()) {
            boolean paused = false;
            try {
                paused = source.disableCapture();
            } catch (Exception e) {
                Log.error("Could not pause audio.", e);
            }
            if (paused && onAudioPaused != null) {
                onAudioPaused.invoke(this);
            }
            return paused;
        }
        return false;
    }

    /**
     * Same rules as pauseAudio, but for the video source and onVideoPaused.
     */
    public boolean pauseVideo() {
        VideoSource source = allVideoStopped();
        if (source != null && !isVideoActive()) {
            boolean paused = false;
            try {
                paused = source.disableCapture();
            } catch (Exception e) {
                Log.error("Could not pause video.", e);
            }
            if (paused && onVideoPaused != null) {
                onVideoPaused.invoke(this);
            }
            return paused;
        }
        return false;
    }

    /**
     * Called by AudioInfoRelay with the audio source's new settings. Does nothing when no listener
     * is registered.
     */
    void dispatchAudioInfo(SourceSettings settings) {
        if (onAudioInfo != null) {
            onAudioInfo.invoke(settings);
        }
    }

    /**
     * Called by AudioSampleRelay. The sample goes to the composite that addOnVideoSample builds.
     */
    void dispatchAudioSample(LevelEvent sample) {
        if (onVideoSample != null) {
            onVideoSample.invoke(sample);
        }
    }

    /**
     * Called by StateChangeRelay with the video source's state change.
     */
    void dispatchStateChange(StateChangeEvent event) {
        if (onStateChange != null) {
            onStateChange.invoke(event);
        }
    }

    /**
     * Copies the request's settings, this stream and the error into a StreamErrorEvent and passes
     * it to the failure callback. With no failure callback the error is dropped and start still
     * returns normally.
     */
    private void notifyError(StartRequest request, Exception exception) {
        Callback2 callback = request.getOnFailure();
        if (callback != null) {
            StreamErrorEvent event = new StreamErrorEvent();
            event.setEnabled(request.isEnabled());
            event.setLocalDescription(request.getLocalDescription());
            event.setStarted(request.isStarted());
            event.setRemoteDescription(request.getRemoteDescription());
            event.setBufferSize(request.getBufferSize());
            event.setSampleRate(request.getSampleRate());
            event.setChannelCount(request.getChannelCount());
            event.setStream(this);
            event.setError(exception);
            callback.invoke(event);
        }
    }

    /**
     * The final step of every successful start: it passes a StreamEvent holding the request's
     * settings and this stream to the success callback. When neither request flag is set this is
     * the only step, and no device is touched.
     */
    private void startMediaStream(StartRequest request) {
        Callback2 callback = request.getOnSuccess();
        if (callback != null) {
            StreamEvent event = new StreamEvent();
            event.setEnabled(request.isEnabled());
            event.setLocalDescription(request.getLocalDescription());
            event.setStarted(request.isStarted());
            event.setRemoteDescription(request.getRemoteDescription());
            event.setBufferSize(request.getBufferSize());
            event.setSampleRate(request.getSampleRate());
            event.setChannelCount(request.getChannelCount());
            event.setStream(this);
            callback.invoke(event);
        }
    }

    /**
     * Passes the index to switchDevice without a range check. Does nothing when there is no audio
     * source.
     */
    public void setAudioTrack(int index) {
        AudioSource source = checkCompleted();
        if (source != null) {
            source.switchDevice(index);
        }
    }

    public void setAudioSink(ClientFactory sink) {
        audioSink = sink;
    }

    public void setVideoSink(ClientFactory sink) {
        videoSink = sink;
    }

    public void setAudioFormat(ScaleMode format) {
        audioFormat = format;
    }

    public void setVideoFormat(ScaleMode format) {
        videoFormat = format;
    }

    public void setSubtitleSource(CaptureSource source) {
        subtitleSource = source;
    }

    /**
     * The frame is only forwarded, not stored, so a video source set later does not receive it.
     */
    public void setVideoSurface(VideoFrame frame) {
        VideoSource source = allVideoStopped();
        if (source != null) {
            source.setFrame(frame);
        }
    }

    /**
     * The relays are detached from the old source before the field changes and attached to the new
     * one. Passing null only detaches.
     */
    public void setVideoSource(VideoSource source) {
        detachVideoSource(videoSource);
        videoSource = source;
        attachVideoSource(videoSource);
    }

    public void setVideoTrack(int index) {
        VideoSource source = allVideoStopped();
        if (source != null) {
            source.switchDevice(index);
        }
    }

    /**
     * Uses an offset of 0.
     */
    public void setVideoDimensions(int width, int height) {
        setVideoDimensions(width, height, 0);
    }

    public void setVideoDimensions(int width, int height, int offset) {
        VideoSource source = allVideoStopped();
        if (source != null) {
            source.setDimensions(width, height, offset);
        }
    }

    /**
     * isEnabled starts with audio, which goes on to video when isStarted is also true. isStarted
     * alone starts only video, and with neither flag set success is reported at once. For example,
     * isEnabled false with isStarted true configures only the video source.
     */
    public void start(StartRequest request) {
        try {
            if (!initialized) {
                throw new java.lang.Exception("Local media stream must be initialized using Initialize before calling Start.");
            }
            if (request.isEnabled()) {
                startAudioStream(request);
            } else if (request.isStarted()) {
                startVideoStream(request);
            } else {
                startMediaStream(request);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Applies a CaptureConfig to the audio source, adds an audio track and enables capture.
     * Request values map to other names: isStarted becomes enabled, the remote description the
     * output buffer, the buffer size the gain, the sample rate the latency, and the channel count
     * the bitrate. Without an audio source the first call throws, and the catch reports the
     * failure.
     */
    private void startAudioStream(StartRequest request) {
        try {
            CaptureConfig config = new CaptureConfig();
            config.setFormat(this);
            config.setEnabled(request.isStarted());
            config.setOutputBuffer(request.getRemoteDescription());
            config.setGain(request.getBufferSize());
            config.setLatency(request.getSampleRate());
            config.setBitrate(request.getChannelCount());
            config.setInputBuffer(request.getLocalDescription());
            // Sample rate and channels come from AudioCodec defaults, not from the request.
            config.setSampleRate(AudioCodec.getDefaultSampleRate());
            config.setChannels(AudioCodec.getDefaultChannels());
            checkCompleted().applyConfig(config);
            super.addAudioTrack(MediaTrack.createAudioTrack(checkCompleted(), true));
            if (!checkCompleted().enableCapture()) {
                handleAudioError(request, new Exception("Audio device is unavailable."));
            } else {
                // This runs inside the try. When no video step follows, an exception from the
                // success callback is caught below and reported as an audio failure.
                startVideoOrStream(request);
            }
        } catch (Exception exception) {
            handleAudioError(request, exception);
        }
    }

    /**
     * Stops the whole stream and ignores any failure from stop. It then reports the original
     * exception as the cause of the wrapped audio error.
     */
    private void handleAudioError(StartRequest request, Exception exception) {
        try {
            stop();
        } catch (Exception e) {
        }
        notifyError(request, new Exception(Messages.format("Could not access audio device. {0}", (Object) exception.getMessage()), exception));
    }

    /**
     * Runs after audio capture starts: it goes on to video when requested, otherwise it reports
     * success.
     */
    private void startVideoOrStream(StartRequest request) {
        if (request.isStarted()) {
            startVideoStream(request);
        } else {
            startMediaStream(request);
        }
    }

    /**
     * Does for video what startAudioStream does for audio, using a ChannelSession. isEnabled
     * becomes the audio flag, the local and remote descriptions become the audio device number and
     * device number, and the buffer size, sample rate and channel count become width, height and
     * frame rate. The clock rate comes from FrameCodec.
     */
    private void startVideoStream(StartRequest request) {
        try {
            ChannelSession session = new ChannelSession();
            session.setFormat(this);
            session.setAudio(request.isEnabled());
            session.setAudioDeviceNumber(request.getLocalDescription());
            session.setDeviceNumber(request.getRemoteDescription());
            session.setWidth(request.getBufferSize());
            session.setHeight(request.getSampleRate());
            session.setFrameRate(request.getChannelCount());
            session.setClockRate(FrameCodec.getDefaultClockRate());
            allVideoStopped().applyConfig(session);
            super.addVideoTrack(MediaTrack.createVideoTrack(allVideoStopped(), true));
            // An exception from the success callback reached here is caught below and reported as
            // a video failure.
            if (allVideoStopped().enableCapture()) {
                startStreamFallback(request);
            } else {
                handleVideoError(request, new Exception("Video device is unavailable."));
            }
        } catch (Exception exception) {
            handleVideoError(request, exception);
        }
    }

    /**
     * The stop call also releases any audio that was started earlier in the same start call.
     */
    private void handleVideoError(StartRequest request, Exception exception) {
        try {
            stop();
        } catch (Exception e) {
        }
        notifyError(request, new Exception(Messages.format("Could not access video device. {0}", (Object) exception.getMessage()), exception));
    }

    /**
     * The success step that follows once video capture has started.
     */
    private void startStreamFallback(StartRequest request) {
        startMediaStream(request);
    }

    /**
     * Sources are cleared through their setters before the relay fields are renewed. Each setter
     * detaches using the current relays, so renewing the relays first would leave them registered
     * on the old sources.
     */
    public void stop() {
        try {
            if (!initialized) {
                throw new java.lang.Exception("Local media stream must be initialized using Initialize before calling Stop.");
            }
            // The group is released first. The sources are then cleared through their setters,
            // which detach the current relays.
            super.release();
            setAudioSource((AudioSource) null);
            setVideoSource((VideoSource) null);
            setAudioSink((ClientFactory) null);
            setVideoSink((ClientFactory) null);
            // audioSampleListener is not rebuilt. initialized stays true, so start can run again
            // after stop.
            audioInfoListener = new AudioInfoRelay(this, this);
            videoStateListener2 = new StateChangeRelay(this, this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Resumes when audio is present but not capturing, and otherwise tries to pause. With no audio
     * source both branches return false.
     */
    public boolean toggleAudio() {
        if (allVideoReady()) {
            return resumeAudio();
        }
        return pauseAudio();
    }

    /**
     * Same choice as toggleAudio, made for the video source.
     */
    public boolean toggleVideo() {
        if (isVideoActive()) {
            return resumeVideo();
        }
        return pauseVideo();
    }

    /**
     * A muted source steps backward through resume, and any other source steps forward through
     * pause. Without a video source both branches return false.
     */
    public boolean stepVideo() {
        if (isVideoPaused()) {
            return stepVideoBackward();
        }
        return stepVideoForward();
    }

    public boolean stepVideoBackward() {
        VideoSource source = allVideoStopped();
        if (source != null && source.resume()) {
            if (onStepBackward != null) {
                onStepBackward.invoke(this);
            }
            return true;
        }
        return false;
    }

    /**
     * Without a source, 0 is passed to setVideoTrack, which then does nothing.
     */
    public void reselectVideoTrack() {
        setVideoTrack(allAudioFinished());
    }

    /**
     * Moves to the next audio device and wraps to 0 past the last. For example, with a count of 3
     * and current index 2, the index becomes 3, which is not below 3, so device 0 is chosen.
     */
    public void selectNextAudioTrack() {
        int count = ByteArrays.length(allAudioReady());
        int index = allAudioSettled() + 1;
        if (index >= count) {
            index = 0;
        }
        setAudioTrack(index);
    }

    /**
     * Same wrap rule as selectNextAudioTrack, applied to video devices.
     */
    public void selectNextVideoTrack() {
        int count = ByteArrays.length(getVideoTrackNames());
        int index = getVideoTrackIndex() + 1;
        if (index >= count) {
            index = 0;
        }
        setVideoTrack(index);
    }

    public void reselectVideoTrackCount() {
        setVideoTrack(allVideoFinished());
    }

    /**
     * Stores the result of CompositeOps.split on the current composite and the callback, not the
     * callback itself. The setOn methods below all follow this pattern.
     */
    public void setOnAudioInfo(Callback2 callback) {
        onAudioInfo = (Callback2) CompositeOps.split(onAudioInfo, callback);
    }

    public void setOnVideoSample(Callback2 callback) {
        onVideoSample = (Callback2) CompositeOps.split(onVideoSample, callback);
    }

    public void setOnAudioPaused(Callback2 callback) {
        onAudioPaused = (Callback2) CompositeOps.split(onAudioPaused, callback);
    }

    public void setOnAudioResumed(Callback2 callback) {
        onAudioResumed = (Callback2) CompositeOps.split(onAudioResumed, callback);
    }

    public void setOnStateChange(Callback2 callback) {
        onStateChange = (Callback2) CompositeOps.split(onStateChange, callback);
    }

    public void setOnVideoPaused(Callback2 callback) {
        onVideoPaused = (Callback2) CompositeOps.split(onVideoPaused, callback);
    }

    public void setOnStepForward(Callback2 callback) {
        onStepForward = (Callback2) CompositeOps.split(onStepForward, callback);
    }

    public void setOnStepBackward(Callback2 callback) {
        onStepBackward = (Callback2) CompositeOps.split(onStepBackward, callback);
    }

    public void setOnVideoResumed(Callback2 callback) {
        onVideoResumed = (Callback2) CompositeOps.split(onVideoResumed, callback);
    }

    /**
     * Acts only on an audio source that is present but not capturing. An exception from
     * enableCapture is logged and treated as a failed resume, and onAudioResumed fires only on
     * success.
     */
    public boolean resumeAudio() {
        AudioSource source = checkCompleted();
        if (source != null && allVideoReady()) {
            boolean resumed = false;
            try {
                resumed = source.enableCapture();
            } catch (Exception e) {
                Log.error("Could not resume audio.", e);
            }
            if (resumed && onAudioResumed != null) {
                onAudioResumed.invoke(this);
            }
            return resumed;
        }
        return false;
    }

    /**
     * Same rules as resumeAudio, but for the video source and onVideoResumed.
     */
    public boolean resumeVideo() {
        VideoSource source = allVideoStopped();
        if (source != null && isVideoActive()) {
            boolean resumed = false;
            try {
                resumed = source.enableCapture();
            } catch (Exception e) {
                Log.error("Could not resume video.", e);
            }
            if (resumed && onVideoResumed != null) {
                onVideoResumed.invoke(this);
            }
            return resumed;
        }
        return false;
    }

    /**
     * Uses the same detach, assign and attach order as setVideoSource, with the audio relays.
     */
    public void setAudioSource(AudioSource source) {
        detachAudioSource(audioSource);
        audioSource = source;
        attachAudioSource(audioSource);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The method always throws. The RuntimeException return type only lets callers write throw
        // rethrow(thrown).
        throw (T) thrown;
    }
}
