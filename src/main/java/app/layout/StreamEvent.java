/*
 * Success report passed to a request's success callback, holding its settings and the started
 * stream. MessageCodec's parseVideoSource and formatVideoSource handle its text form.
 */
package app.layout;

public class StreamEvent extends DataChannelSettings {
    public static StreamEvent create(String value) {
        return MessageCodec.parseVideoSource(value);
    }

    public LocalMediaStream getStream() {
        return stream;
    }

    public void setStream(LocalMediaStream value) {
        stream = value;
    }

    public String describe() {
        return describeEvent(this);
    }

    public static String describeEvent(StreamEvent value) {
        return MessageCodec.formatVideoSource(value);
    }

    private LocalMediaStream stream;
}
