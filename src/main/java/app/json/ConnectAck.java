/*
 * Subclass of Ack that adds no members and inherits everything.
 */
package app.json;

public class ConnectAck extends Ack {
}
