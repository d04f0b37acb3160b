package app.json;

/**
 * Raised before an unsubscribe goes out; the request's channels may be changed.
 */
public class BeforeUnsubscribeArgs extends Frame {
}
