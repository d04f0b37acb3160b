/*
 * Subclass of ValuesOutcome that declares no members of its own.
 */
package app.json;

public class QueueConfig extends ValuesOutcome {
}
