/*
 * A flag attribute whose fixed name is set in the constructor, so it prints as a bare
 * "a=sendrecv".
 */
package net.oblerex;

/**
 * The stream sends and receives media (a=sendrecv).
 */
public class SendRecvAttribute extends FlagAttribute
{
    public SendRecvAttribute()
    {
        setAttributeName("sendrecv");
    }
}
