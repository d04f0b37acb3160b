/*
 * Only stores values: each getter returns exactly what its setter set, and null until then. The
 * stream is read through getLocalMediaStream but written through setStream.
 */
package app.layout;

/**
 * Passed to a MediaRequest's onStarted with the request's fields copied in, the started stream,
 * the video preview (state), and the audio and video device names.
 */
public class StartedEvent extends DataChannelSettings {
    private Object userData;
    private LocalMediaStream stream;
    /**
     * Typed as Object, so readers cast it to the preview type they expect.
     */
    private Object state;
    private String deviceName;
    private String description;

    public Object getUserData() { return userData; }
    public void setUserData(Object value) { userData = value; }
    public LocalMediaStream getLocalMediaStream() { return stream; }
    public void setStream(LocalMediaStream value) { stream = value; }
    /** The video source's preview, or null without video. */
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    /** The audio device name. */
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String value) { deviceName = value; }
    /** The video device name. */
    public String getDescription() { return description; }
    public void setDescription(String value) { description = value; }
}
