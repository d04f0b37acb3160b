/*
 * Holds an RTP packet, the media format to send it with, and the tick time at which a delay queue
 * may release it.
 */
package app.layout;

import net.oblerex.MediaFormat;
import net.oblerex.RtpPacket;

class DelayedPacket
{
    private MediaFormat sink;
    private RtpPacket packet;
    private long dueTime;

    public MediaFormat getSink()
    {
        return sink;
    }

    public RtpPacket getPacket()
    {
        return packet;
    }

    public long getDueTime()
    {
        return dueTime;
    }

    /**
     * The check is inclusive. A packet whose due time equals timestamp is already due, so a zero
     * delay releases it on the same pass that queued it.
     */
    public boolean isDueAt(long timestamp)
    {
        return (getDueTime() <= timestamp);
    }

    public DelayedPacket(RtpPacket packet, MediaFormat sink, long dueTime)
    {
        setPacket(packet);
        setSink(sink);
        setDueTime(dueTime);
    }

    public void setSink(MediaFormat sink)
    {
        this.sink = sink;
    }

    public void setPacket(RtpPacket packet)
    {
        this.packet = packet;
    }

    public void setDueTime(long dueTime)
    {
        this.dueTime = dueTime;
    }
}
