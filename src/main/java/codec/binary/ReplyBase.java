/*
 * The endpoint and tag are plain fields kept beside the inherited values. getContext returns the
 * tag itself, so setting one sets the other. Both are null until set.
 */
package codec.binary;

/**
 * Base of the stream socket events: the job's values, the endpoint the job ran on, and the job's
 * tag, which callers read back as the event's context.
 */
public abstract class ReplyBase extends AttributeMap {
    private StreamEndpoint endpoint;
    private Object tag;

    public StreamEndpoint getEndpoint() { return endpoint; }
    public Object getTag() { return tag; }
    public Object getContext() { return getTag(); }

    public void setEndpoint(StreamEndpoint value) { this.endpoint = value;}
    public void setTag(Object value) { this.tag = value;}
}
