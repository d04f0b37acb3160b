/*
 * Subclass of FallbackFailure that declares no members of its own.
 */
package app.json;

public class ChannelCommand extends FallbackFailure {
}
