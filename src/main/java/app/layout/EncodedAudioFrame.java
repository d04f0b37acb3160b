package app.layout;

import codec.binary.AttributeMap;

/**
 * One data-channel frame: its text (held as the encoding name) and the SSRC it travels under (held
 * as the timestamp). The constructor goes through the public setters, so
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

    public String getData() {
        return this.encodingName;
    }

    public long getSsrc() {
        return this.timestamp;
    }

    public void setEncodingName(String string) {
        this.encodingName = string;
    }

    public void setTimestamp(long l) {
        this.timestamp = l;
    }
}
