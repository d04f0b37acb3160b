/*
 * Subclass of Result that declares no members of its own.
 */
package app.json;

public class ResultBase extends Result {
}
