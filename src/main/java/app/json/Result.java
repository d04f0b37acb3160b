package app.json;

/**
 * Args of a hook raised with the outcome of a request, after the Ack hooks.
 */
public abstract class Result extends Ack {
}
