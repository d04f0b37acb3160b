/*
 * Settings object that adds the success and failure callbacks LocalMediaStream.start reads to
 * report its outcome. Text goes through MessageCodec: create parses it with parseVideo, and
 * describe and describeRequest format it with formatVideo.
 */
package app.layout;

import codec.binary.Callback2;

public class StartRequest extends DataChannelSettings {
    public static StartRequest create(String value) {
        return MessageCodec.parseVideo(value);
    }

    public Callback2 getOnFailure() {
        return onFailure;
    }

    public Callback2 getOnSuccess() {
        return onSuccess;
    }

    public void setOnFailure(Callback2 value) {
        onFailure = value;
    }

    public void setOnSuccess(Callback2 value) {
        onSuccess = value;
    }

    public String describe() {
        return describeRequest(this);
    }

    public static String describeRequest(StartRequest value) {
        return MessageCodec.formatVideo(value);
    }

    private Callback2 onFailure;
    private Callback2 onSuccess;
}
