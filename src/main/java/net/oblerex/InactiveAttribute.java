/*
 * Flag attribute whose only content is its name, inactive.
 */
package net.oblerex;

/**
 * The stream neither sends nor receives media (a=inactive).
 */
public class InactiveAttribute extends FlagAttribute
{
    public InactiveAttribute()
    {
        setAttributeName("inactive");
    }
}
