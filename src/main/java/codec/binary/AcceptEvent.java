/*
 * Gives accept events a getStream view that returns the same endpoint as getEndpoint.
 */
package codec.binary;

/**
 * Event of an accept job as the accept callback sees it; the stream is the event's endpoint.
 */
public class AcceptEvent extends ReplyBase {
    public StreamEndpoint getStream() { return getEndpoint(); }
}
