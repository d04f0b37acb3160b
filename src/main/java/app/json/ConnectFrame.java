/*
 * Subclass of Frame with no added fields or methods.
 */
package app.json;

public class ConnectFrame extends Frame {
}
