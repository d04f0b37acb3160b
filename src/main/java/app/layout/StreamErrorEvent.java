/*
 * Failure report that LocalMediaStream builds for a request's failure callback, holding the
 * request's settings, the stream and the wrapping error. create parses text with
 * MessageCodec.parseVideoDevice, and describe formats it with formatVideoDevice.
 */
package app.layout;

public class StreamErrorEvent extends DataChannelSettings {
    public static StreamErrorEvent create(String value) {
        return MessageCodec.parseVideoDevice(value);
    }

    public Exception getError() {
        return error;
    }

    public LocalMediaStream getStream() {
        return stream;
    }

    public void setError(Exception value) {
        error = value;
    }

    public void setStream(LocalMediaStream value) {
        stream = value;
    }

    public String describe() {
        return describeEvent(this);
    }

    public static String describeEvent(StreamErrorEvent value) {
        return MessageCodec.formatVideoDevice(value);
    }

    private Exception error;
    private LocalMediaStream stream;
}
