/*
 * Subclass of Frame that adds nothing beyond its parent.
 */
package app.json;

public class ConnectResultBase extends Frame {
}
