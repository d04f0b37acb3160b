/*
 * Subclass of Ack that adds no members and inherits all behaviour.
 */
package app.json;

public class AfterSubscribeArgs extends Ack {
}
