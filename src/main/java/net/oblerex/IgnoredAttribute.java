/*
 * StringAttribute subclass that adds nothing but its own type.
 */
package net.oblerex;

/**
 * An attribute that a stream reads past without using it.
 */
public class IgnoredAttribute extends StringAttribute
{
    public IgnoredAttribute(String value)
    {
        super(value);
    }
}
