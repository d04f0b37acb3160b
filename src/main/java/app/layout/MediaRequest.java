/*
 * A plain settings bag: the constructor records the two flags through inherited setters, and every
 * other member just stores or forwards a value. Nothing is checked or copied here, so reading the
 * request back gives exactly what was set, and null for anything never set.
 */
package app.layout;

import codec.binary.Callback2;
import codec.binary.ClientFactory;

/**
 * A "get user media" request for UserMediaRequests.requestMedia: what to capture (the settings of
 * DataChannelSettings), the sources and the renderer factories to use (defaults come from
 * PlatformBridge when unset), and the callbacks. onStarted gets a StartedEvent with the stream,
 * onFailure a FailureEvent, and onSuccess a SuccessEvent after either outcome.
 */
public class MediaRequest extends DataChannelSettings {
    /**
     * Null until a setter runs; the constructor sets none of the fields declared in this class.
     */
    private AudioSource audioCapture;
    private VideoSource videoCapture;
    private ClientFactory audioLineFactory;
    private ClientFactory videoSinkFactory;
    /**
     * Each callback is a single Callback2, and its setter replaces the earlier value instead of
     * adding to it.
     */
    private Callback2 onStarted;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Object userData;

    public MediaRequest(boolean audio, boolean video) {
        // The audio flag is stored through the inherited setEnabled and the video flag through
        // setStarted.
        setEnabled(audio);
        setStarted(video);
    }

    public AudioSource getAudioCapture() { return audioCapture; }
    public void setAudioCapture(AudioSource value) { audioCapture = value; }
    public VideoSource getVideoCapture() { return videoCapture; }
    public void setVideoCapture(VideoSource value) { videoCapture = value; }
    /** Makes an AudioLine for each remote audio stream (from StreamLinkArgs). */
    public ClientFactory getAudioLineFactory() { return audioLineFactory; }
    public void setAudioLineFactory(ClientFactory value) { audioLineFactory = value; }
    /** Makes a VideoSink for each remote video stream (from PeerLinkArgs). */
    public ClientFactory getVideoSinkFactory() { return videoSinkFactory; }
    public void setVideoSinkFactory(ClientFactory value) { videoSinkFactory = value; }
    public Callback2 getOnStarted() { return onStarted; }
    public void setOnStarted(Callback2 value) { onStarted = value; }
    public Callback2 getOnSuccess() { return onSuccess; }
    public void setOnSuccess(Callback2 value) { onSuccess = value; }
    public Callback2 getOnFailure() { return onFailure; }
    public void setOnFailure(Callback2 value) { onFailure = value; }
    public Object getUserData() { return userData; }
    public void setUserData(Object value) { userData = value; }

    // The capture settings under the names com.solberix.webrtc sets them by.
    public void setVideoWidth(int value) { setBufferSize(value); }
    public void setVideoHeight(int value) { setSampleRate(value); }
    public void setFrameRate(int value) { setChannelCount(value); }
    /** The scale of the local preview. */
    public void setAudioFormat(ScaleMode value) { setLocalTrack(value); }
    /** The scale of remote video. */
    public void setVideoFormat(ScaleMode value) { setRemoteTrack(value); }
}
