package app.layout;

import codec.binary.AttributeMap;

/**
 * Encoding name and timestamp of one frame. The constructor goes through the public setters, so
 * overrides of them run during construction.
 */
public class EncodedAudioFrame
extends AttributeMap {
    private String encodingName;
    private long timestamp;

    public EncodedAudioFrame(String string, long l) {
        this.setEncodingName(string);
        this.setTimestamp(l);
    }

    public String getEncodingName() {
        return this.encodingName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setEncodingName(String string) {
        this.encodingName = string;
    }

    public void setTimestamp(long l) {
        this.timestamp = l;
    }
}
