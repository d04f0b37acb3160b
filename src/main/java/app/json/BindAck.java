/*
 * Subclass of Ack with no added fields or methods.
 */
package app.json;

public class BindAck extends Ack {
}
