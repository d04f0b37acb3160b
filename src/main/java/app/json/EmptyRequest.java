/*
 * Declares a BaseEntity subclass that adds no members of its own.
 */
package app.json;

public class EmptyRequest extends BaseEntity
{
}
