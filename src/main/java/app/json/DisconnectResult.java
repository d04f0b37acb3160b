/*
 * Subclass of Result that adds no members and inherits everything.
 */
package app.json;

public class DisconnectResult extends Result {
}
