/*
 * Subclass of Frame with no added fields or methods.
 */
package app.json;

public class StreamFrame extends Frame {
}
