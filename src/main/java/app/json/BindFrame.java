/*
 * Subclass of Frame that adds nothing beyond what Frame provides.
 */
package app.json;

public class BindFrame extends Frame {
}
