/*
 * Subclass of Frame that declares no members of its own.
 */
package app.json;

public class PublishFrame extends Frame {
}
