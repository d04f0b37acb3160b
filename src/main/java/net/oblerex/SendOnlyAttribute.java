/*
 * A flag attribute whose fixed name is set in the constructor, so it prints as a bare
 * "a=sendonly".
 */
package net.oblerex;

/**
 * The stream only sends media (a=sendonly).
 */
public class SendOnlyAttribute extends FlagAttribute
{
    public SendOnlyAttribute()
    {
        setAttributeName("sendonly");
    }
}
