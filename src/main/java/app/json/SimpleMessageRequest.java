/*
 * Another ResultBase subclass with no members beyond those it inherits.
 */
package app.json;

public class SimpleMessageRequest extends ResultBase {
}
