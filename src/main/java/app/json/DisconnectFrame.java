/*
 * Subclass of Frame that declares no members of its own.
 */
package app.json;

public class DisconnectFrame extends Frame {
}
