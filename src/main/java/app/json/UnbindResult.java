/*
 * Subclass of Result with no added fields or methods.
 */
package app.json;

public class UnbindResult extends Result {
}
