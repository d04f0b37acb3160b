/*
 * Subclass of ValuesOutcome with no added fields or methods.
 */
package app.json;

public class ChannelConfig extends ValuesOutcome {
}
