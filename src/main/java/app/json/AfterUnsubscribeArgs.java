package app.json;

/**
 * Raised when the answer to an unsubscribe is in, before its callbacks.
 */
public class AfterUnsubscribeArgs extends Ack {
}
