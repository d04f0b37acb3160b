/*
 * Subclass of Ack that declares no members of its own.
 */
package app.json;

public class StreamAck extends Ack {
}
