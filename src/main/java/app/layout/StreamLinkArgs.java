/*
 * Argument bag for creating a render provider; handleLinkInit fills the stream id with the link's
 * label and the payload with its value. The setters are package-private.
 */
package app.layout;

import codec.binary.AttributeMap;

public class StreamLinkArgs extends AttributeMap {
    private Object payload;
    private String streamId;

    public String getStreamId() {
        return this.streamId;
    }

    public Object getPayload() {
        return this.payload;
    }

    void setStreamId(String string) {
        this.streamId = string;
    }

    void setPayload(Object object) {
        this.payload = object;
    }
}
