/*
 * Completes a MediaRequest with platform defaults, builds a LocalMediaStream from it and
 * initializes that stream with a StartHandler. The request travels on the stream under argsKey:
 * requestMedia stores it, and handleStart reads it back to build a StartRequest, then starts the
 * stream with ErrorHandler as its success callback and SourceHandler as its failure callback.
 * Those callbacks lead to handleErrorEvent or handleSourceEvent, which read the request once more,
 * fire its callbacks and remove the stored value.
 */
package app.layout;

import codec.binary.Asn1Cast;

public class UserMediaRequests {
	/**
	 * Key under which requestMedia stores the request on the stream; all three handlers read it
	 * back by this key.
	 */
	private static String argsKey = "fm.icelink.webrtc.usermedia.getmediaargs";
	
	public static String[] toArgs(AudioSource source) {
		// A null source yields an empty array rather than null.
		if (source == null) {
			return new String[] {};
		}
		
		return source.getDeviceNames();
	}
	
	private static void fireSuccess(MediaRequest request) {
		// Builds the event from the request's user data and settings and does nothing when no
		// OnSuccess callback is set.
		if (request.getOnSuccess() != null) {
			SuccessEvent successEvent = new SuccessEvent();
			successEvent.setUserData(request.getUserData());
			successEvent.setEnabled(request.isEnabled());
			successEvent.setLocalDescription(request.getLocalDescription());
			successEvent.setStarted(request.isStarted());
			successEvent.setRemoteDescription(request.getRemoteDescription());
			successEvent.setBufferSize(request.getBufferSize());
			successEvent.setSampleRate(request.getSampleRate());
			successEvent.setChannelCount(request.getChannelCount());		
			request.getOnSuccess().invoke(successEvent);
		}
	}
	
	private static void fireFailure(MediaRequest request, Exception ex) {
		// Same copy as fireSuccess, plus the exception; skipped when no OnFailure callback is set.
		if (request.getOnFailure() != null) {
			FailureEvent failureEvent = new FailureEvent();
			failureEvent.setUserData(request.getUserData());
			failureEvent.setEnabled(request.isEnabled());
			failureEvent.setLocalDescription(request.getLocalDescription());
			failureEvent.setStarted(request.isStarted());
			failureEvent.setRemoteDescription(request.getRemoteDescription());
			failureEvent.setBufferSize(request.getBufferSize());
			failureEvent.setSampleRate(request.getSampleRate());
			failureEvent.setChannelCount(request.getChannelCount());	
			failureEvent.setError(ex);
			request.getOnFailure().invoke(failureEvent);
		}
	}

	private static void fireStarted(MediaRequest request, LocalMediaStream stream) {
		// Runs only when OnStarted is set; the audio and video sources come from the stream and
		// either may be null.
		if (request.getOnStarted() != null) {
			AudioSource audioSource = stream.checkCompleted();
			VideoSource videoSource = stream.allVideoStopped();
			
			StartedEvent startedEvent = new StartedEvent();
			startedEvent.setUserData(request.getUserData());
			startedEvent.setEnabled(request.isEnabled());
			startedEvent.setLocalDescription(request.getLocalDescription());
			startedEvent.setStarted(request.isStarted());
			startedEvent.setRemoteDescription(request.getRemoteDescription());
			startedEvent.setBufferSize(request.getBufferSize());
			startedEvent.setSampleRate(request.getSampleRate());
			startedEvent.setChannelCount(request.getChannelCount());
			
			startedEvent.setStream(stream);
			// A missing video source leaves State and Description null, and a missing audio source
			// leaves DeviceName null.
			startedEvent.setState(videoSource == null ? null : videoSource.getPreview());
			startedEvent.setDeviceName(audioSource == null ? null : audioSource.getDeviceName());
			startedEvent.setDescription(videoSource == null ? null : videoSource.getDeviceName());

			request.getOnStarted().invoke(startedEvent);
		}
	}
	
	public static String[] argsOf(VideoSource source) {
		if (source == null) {
			return new String[] {};
		}
		
		return source.getDeviceNames();
	}
	
	public static String[] getDefaultVideoArgs() {
		// A renderer is created with ScaleMode.Contain only to read its device names.
		VideoSource source = PlatformBridge.createVideoRenderer(ScaleMode.Contain);
		return argsOf(source);
	}

	public static String[] getDefaultAudioArgs() {
		AudioSource source = PlatformBridge.createAudioRenderer();
		return toArgs(source);
	}
	
	static void handleStart(LocalMediaStream stream) {
		// Expects the value stored by requestMedia under argsKey to be a MediaRequest.
		MediaRequest request = (MediaRequest) Asn1Cast.castOrNull(stream.getValue(argsKey), MediaRequest.class);

		StartRequest startRequest = new StartRequest();
		startRequest.setEnabled(request.isEnabled());
		startRequest.setLocalDescription(request.getLocalDescription());
		startRequest.setStarted(request.isStarted());
		startRequest.setRemoteDescription(request.getRemoteDescription());
		startRequest.setBufferSize(request.getBufferSize());
		startRequest.setSampleRate(request.getSampleRate());
		startRequest.setChannelCount(request.getChannelCount());
		startRequest.setRemoteTrack(request.getRemoteTrack());
		startRequest.setLocalTrack(request.getLocalTrack());
		startRequest.setRenderer(request.getRenderer());
		// Success leads to handleErrorEvent and failure to handleSourceEvent.
		startRequest.setOnSuccess(new ErrorHandler());
		startRequest.setOnFailure(new SourceHandler());

		stream.start(startRequest);
	}
	
	static void handleErrorEvent(StreamEvent e) {
		MediaRequest request = (MediaRequest) Asn1Cast.castOrNull(e.getStream().getValue(argsKey), MediaRequest.class);

		// OnStarted fires before OnSuccess; the stored request is then removed from the stream.
		fireStarted(request, e.getStream());
		fireSuccess(request);

		e.getStream().unsetDynamicValue(argsKey);
	}
	
	static void handleSourceEvent(StreamErrorEvent e) {
		MediaRequest request = (MediaRequest) Asn1Cast.castOrNull(e.getStream().getValue(argsKey), MediaRequest.class);

		// The stream's error goes to OnFailure, then fireSuccess runs as well, then the stored
		// request is removed.
		fireFailure(request, e.getError());
		fireSuccess(request);
		
		e.getStream().unsetDynamicValue(argsKey);
	}
	
	public static void requestMedia(MediaRequest request) {		
		try {
			// A null request raises an Exception that the catch below rethrows unchecked.
			if (request == null) {
				throw new Exception("getMediaArgs cannot be null.");
			}

			// Audio capture is required only when isEnabled; a missing provider is defaulted, and
			// an error is raised if the platform has no default.
			if (request.isEnabled()) {
				if (request.getAudioCapture() == null) {
					request.setAudioCapture(PlatformBridge.createAudioRenderer());
				}

				if (request.getAudioCapture() == null) {
					throw new Exception("AudioCaptureProvider must be set to capture audio media (no default exists for this platform).");
				}
			}
			
			if (request.getAudioLineFactory() == null) {
				// A missing audio line factory is filled from createVideoFactory whatever the
				// enabled flags are.
				request.setAudioLineFactory(PlatformBridge.createVideoFactory());
			}

			// Video capture is required only when isStarted, and a default is created from the
			// local track.
			if (request.isStarted()) {
				if (request.getVideoCapture() == null) {
					request.setVideoCapture(PlatformBridge.createVideoRenderer(request.getLocalTrack()));
				}

				if (request.getVideoCapture() == null) {
					throw new Exception("VideoCaptureProvider must be set to capture video media (no default exists for this platform).");
				}
			}

			if (request.getVideoSinkFactory() == null) {
				request.setVideoSinkFactory(PlatformBridge.createAudioFactory(request.getRemoteTrack()));
			}

			LocalMediaStream stream = new LocalMediaStream();
			stream.setAudioSource(request.getAudioCapture());
			stream.setVideoSource(request.getVideoCapture());
			stream.setAudioSink(request.getAudioLineFactory());
			stream.setVideoSink(request.getVideoSinkFactory());
			stream.setVideoFormat(request.getRemoteTrack());
			stream.setAudioFormat(request.getLocalTrack());
			stream.setSubtitleSource(request.getRenderer());
				
			// Must be stored before initialize so handleStart can find the request.
			stream.putValue(argsKey, request);

			stream.initialize(new StartHandler());
		}
		catch (Throwable ex) {
			// Any Throwable, checked or not, is rethrown unchanged.
			throw rethrow(ex);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as it is; the
		// RuntimeException return type lets callers write throw rethrow(ex).
		throw (T) thrown;
	}
}
