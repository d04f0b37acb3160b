package codec.binary;

/**
 * Event of an accept. For a success the endpoint is the accepted connection; for the final event
 * it is the listening endpoint.
 */
public class AcceptBase extends AcceptEvent {
}
