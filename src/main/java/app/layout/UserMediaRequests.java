package app.layout;

import codec.binary.Asn1Cast;

/**
 * Builds a LocalMediaStream from a MediaRequest, attaches the request to the stream and reports
 * the outcome through the request's callbacks.
 */
public class UserMediaRequests {
	/**
	 * The stream holds the request under this key until a success or failure event removes it.
	 */
	private static String argsKey = "fm.icelink.webrtc.usermedia.getmediaargs";
	
	/**
	 * A null source gives an empty array instead of null.
	 */
	public static String[] toArgs(AudioSource source) {
		if (source == null) {
			return new String[] {};
		}
		
		return source.getDeviceNames();
	}
	
	private static void fireSuccess(MediaRequest request) {
		if (request.getOnSuccess() != null) {
			SuccessEvent successEvent = new SuccessEvent();
			successEvent.setUserData(request.getUserData());
			successEvent.setHasAudio(request.hasAudio());
			successEvent.setMode(request.getMode());
			successEvent.setHasVideo(request.hasVideo());
			successEvent.setFrameRate(request.getFrameRate());
			successEvent.setTag(request.getTag());
			successEvent.setLabel(request.getLabel());
			successEvent.setSessionId(request.getSessionId());		
			request.getOnSuccess().invoke(successEvent);
		}
	}
	
	private static void fireFailure(MediaRequest request, Exception ex) {
		if (request.getOnFailure() != null) {
			FailureEvent failureEvent = new FailureEvent();
			failureEvent.setUserData(request.getUserData());
			failureEvent.setHasAudio(request.hasAudio());
			failureEvent.setMode(request.getMode());
			failureEvent.setHasVideo(request.hasVideo());
			failureEvent.setFrameRate(request.getFrameRate());
			failureEvent.setTag(request.getTag());
			failureEvent.setLabel(request.getLabel());
			failureEvent.setSessionId(request.getSessionId());	
			failureEvent.setError(ex);
			request.getOnFailure().invoke(failureEvent);
		}
	}

	private static void fireStarted(MediaRequest request, LocalMediaStream stream) {
		if (request.getOnStarted() != null) {
			AudioSource audioSource = stream.checkCompleted();
			VideoSource videoSource = stream.allVideoStopped();
			
			StartedEvent startedEvent = new StartedEvent();
			startedEvent.setUserData(request.getUserData());
			startedEvent.setHasAudio(request.hasAudio());
			startedEvent.setMode(request.getMode());
			startedEvent.setHasVideo(request.hasVideo());
			startedEvent.setFrameRate(request.getFrameRate());
			startedEvent.setTag(request.getTag());
			startedEvent.setLabel(request.getLabel());
			startedEvent.setSessionId(request.getSessionId());
			
			startedEvent.setStream(stream);
			// With no video source, state and description are null; with no audio source, device
			// name is null.
			startedEvent.setState(videoSource == null ? null : videoSource.getUserData());
			startedEvent.setDeviceName(audioSource == null ? null : audioSource.getDeviceName());
			startedEvent.setDescription(videoSource == null ? null : videoSource.getDescription());

			request.getOnStarted().invoke(startedEvent);
		}
	}
	
	/**
	 * A null source gives an empty array instead of null.
	 */
	public static String[] argsOf(VideoSource source) {
		if (source == null) {
			return new String[] {};
		}
		
		return source.getSourceNames();
	}
	
	public static String[] getDefaultVideoArgs() {
		VideoSource source = PlatformBridge.createVideoRenderer(ScaleMode.Contain);
		return argsOf(source);
	}

	public static String[] getDefaultAudioArgs() {
		AudioSource source = PlatformBridge.createAudioRenderer();
		return toArgs(source);
	}
	
	/**
	 * Requires requestMedia to have stored the request under argsKey; if it is missing, the first
	 * getter throws and StartHandler swallows it.
	 */
	static void handleStart(LocalMediaStream stream) {
		MediaRequest request = (MediaRequest) Asn1Cast.castOrNull(stream.getValue(argsKey), MediaRequest.class);

		StartRequest startRequest = new StartRequest();
		startRequest.setHasAudio(request.hasAudio());
		startRequest.setMode(request.getMode());
		startRequest.setHasVideo(request.hasVideo());
		startRequest.setFrameRate(request.getFrameRate());
		startRequest.setTag(request.getTag());
		startRequest.setLabel(request.getLabel());
		startRequest.setSessionId(request.getSessionId());
		startRequest.setVideoFormat(request.getVideoFormat());
		startRequest.setAudioFormat(request.getAudioFormat());
		startRequest.setMediaType(request.getMediaType());
		// ErrorHandler leads to handleErrorEvent and SourceHandler to handleSourceEvent.
		startRequest.setOnSuccess(new ErrorHandler());
		startRequest.setOnFailure(new SourceHandler());

		stream.start(startRequest);
	}
	
	static void handleErrorEvent(StreamEvent e) {
		MediaRequest request = (MediaRequest) Asn1Cast.castOrNull(e.getStream().getValue(argsKey), MediaRequest.class);

		// onStarted runs before onSuccess.
		fireStarted(request, e.getStream());
		fireSuccess(request);

		// Later events on this stream find no request.
		e.getStream().removeValue(argsKey);
	}
	
	static void handleSourceEvent(StreamErrorEvent e) {
		MediaRequest request = (MediaRequest) Asn1Cast.castOrNull(e.getStream().getValue(argsKey), MediaRequest.class);

		fireFailure(request, e.getError());
		fireSuccess(request);
		
		e.getStream().removeValue(argsKey);
	}
	
	public static void requestMedia(MediaRequest request) {		
		try {
			if (request == null) {
				// Errors here reach the caller through rethrow as the original checked exception,
				// though none is declared.
				throw new Exception("getMediaArgs cannot be null.");
			}

			// Audio capture is only defaulted when audio is requested; both factories are always
			// defaulted.
			if (request.hasAudio()) {
				if (request.getAudioCapture() == null) {
					request.setAudioCapture(PlatformBridge.createAudioRenderer());
				}

				if (request.getAudioCapture() == null) {
					throw new Exception("AudioCaptureProvider must be set to capture audio media (no default exists for this platform).");
				}
			}
			
			if (request.getVideoFactory() == null) {
				request.setVideoFactory(PlatformBridge.createVideoFactory());
			}

			if (request.hasVideo()) {
				if (request.getVideoCapture() == null) {
					request.setVideoCapture(PlatformBridge.createVideoRenderer(request.getAudioFormat()));
				}

				if (request.getVideoCapture() == null) {
					throw new Exception("VideoCaptureProvider must be set to capture video media (no default exists for this platform).");
				}
			}

			if (request.getAudioFactory() == null) {
				request.setAudioFactory(PlatformBridge.createAudioFactory(request.getVideoFormat()));
			}

			LocalMediaStream stream = new LocalMediaStream();
			stream.setAudioSource(request.getAudioCapture());
			stream.setVideoSource(request.getVideoCapture());
			stream.setVideoFactory(request.getVideoFactory());
			stream.setAudioFactory(request.getAudioFactory());
			stream.setVideoFormat(request.getVideoFormat());
			stream.setAudioFormat(request.getAudioFormat());
			stream.setMediaType(request.getMediaType());
				
			stream.putValue(argsKey, request);

			// Setup continues asynchronously in handleStart through StartHandler.
			stream.initialize(new StartHandler());
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so any Throwable passes unchanged; the return type lets callers
		// write throw.
		throw (T) thrown;
	}
}
