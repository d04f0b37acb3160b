/*
 * Subclass of FallbackFailure that adds nothing beyond its parent.
 */
package app.json;

public class QueueCommand extends FallbackFailure {
}
