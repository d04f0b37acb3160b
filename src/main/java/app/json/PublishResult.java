/*
 * Subclass of Result with no added fields or methods.
 */
package app.json;

public class PublishResult extends Result {
}
