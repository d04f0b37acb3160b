/*
 * Groups a held packet with its context in five fields. The setters are package-private, so only
 * code in this package fills an entry, while the getters are public for reading it back later.
 */
package net.oblerex;

/**
 * A received RTP packet (with the local candidate, the sender, the payload format and the
 * stream) that IceAgent holds until ICE is completing.
 */
class PendingRtpPacket
{
    private RtpPacket packet;
    private Request source;
    private InetEndpoint host;
    private Schema dest;
    private IceMediaStream target;

    public RtpPacket getPacket() { return packet; }
    public Request getSource() { return source; }
    public InetEndpoint getHost() { return host; }
    public Schema getDest() { return dest; }
    public IceMediaStream getTarget() { return target; }

    void setPacket(RtpPacket value) { packet = value; }
    void setSource(Request value) { source = value; }
    void setHost(InetEndpoint value) { host = value; }
    void setDest(Schema value) { dest = value; }
    void setTarget(IceMediaStream value) { target = value; }
}
