/*
 * Declares the recvonly flag attribute by naming it at construction.
 */
package net.oblerex;

/**
 * The stream only receives media (a=recvonly).
 */
public class RecvOnlyAttribute extends FlagAttribute
{
    public RecvOnlyAttribute()
    {
        setAttributeName("recvonly");
    }
}
