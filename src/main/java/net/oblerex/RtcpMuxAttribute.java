/*
 * Declares the rtcp-mux flag attribute by naming it at construction.
 */
package net.oblerex;

/**
 * RTP and RTCP share one port, RFC 5761 (a=rtcp-mux).
 */
public class RtcpMuxAttribute extends FlagAttribute
{
    public RtcpMuxAttribute()
    {
        setAttributeName("rtcp-mux");
    }
}
