/*
 * Declares a Carrier subclass that adds no members, so all behavior comes from Carrier.
 */
package app.json;

public class EmptyResponse extends Carrier
{
}
