/*
 * Plain holder with no checks. The number fields start at 0 and the object fields at null until a
 * setter runs, and every value is stored as given.
 */
package app.layout;

/**
 * What a preview is started with: the clock rate, the stream, and where and to whom the preview
 * goes. ScreenStartListener and ChannelSubscriber fill it from a ChannelSession.
 */
public class FrameHolder
{
    /**
     * The stream's RTP clock rate, such as 90000 for video, the ChannelSession default.
     */
    private int clockRate;
    private Object format;
    private Object settings;
    private Object listener;

    public int getClockRate() { return clockRate; }
    public void setClockRate(int value) { clockRate = value; }
    public Object getFormat() { return format; }
    public void setFormat(Object value) { format = value; }
    public Object getSettings() { return settings; }
    public void setSettings(Object value) { settings = value; }
    public Object getListener() { return listener; }
    public void setListener(Object value) { listener = value; }

    // What a link's video sink is initialized with: the local stream, the link's media group and
    // the negotiated payload type. Held as Object, like the fields above.
    private Object localStream;
    private Object mediaGroup;
    /**
     * The negotiated RTP payload type number for the link.
     */
    private int payloadType;

    public void setLocalStream(Object value) { localStream = value; }
    public void setMediaGroup(Object value) { mediaGroup = value; }
    public void setPayloadType(int value) { payloadType = value; }
}
