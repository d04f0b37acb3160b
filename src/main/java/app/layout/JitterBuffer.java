/*
 * Reorders RTP packets by sequence number and holds them until the timestamp span from oldest to
 * newest exceeds the buffer length. drainReady then releases packets from the oldest end and
 * records the last released sequence. addPacket rejects anything older than that sequence. Such a
 * rejection may lengthen the buffer by 10 ms, up to the maximum, at most once per adjustment
 * interval.
 */
package app.layout;

import codec.binary.Bounds;
import codec.binary.CollectionUtils;
import codec.binary.DateUtil;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import net.oblerex.Comparison;
import net.oblerex.ListSorter;
import net.oblerex.RtpPacket;

import java.util.ArrayList;

class JitterBuffer
{
    /**
     * Maps the sign of getSequenceDelta to a Comparison. PacketComparator hands this to ListSorter
     * to keep the list in sequence order.
     */
    final Comparison compare(RtpPacket a, RtpPacket b)
    {
        int result;

        result = RtpPacket.getSequenceDelta(a.getSequenceNumber(), b.getSequenceNumber());
        if (result > 0)
            return Comparison.Positive;
        if (result < 0)
            return Comparison.Negative;
        return Comparison.Equal;
    }

    private ArrayList packets;
    private int sampleRate;
    private int lastSequence;
    private long lastAdjustTime;
    private int stepMs;
    private int adjustIntervalMs;
    private int bufferLengthMs;
    private int maxLengthMs;
    private int reportedLatency;
    private String label;

    public int getSampleRate()
    {
        return sampleRate;
    }

    /**
     * Returns -1 when empty, so drainReady stops on an empty buffer. A single packet gives 0. The
     * span assumes the last element holds the newest timestamp. sampleRate must be non-zero.
     * Example: timestamps 1000 and 9000 at 8000 Hz give 8000 * 1000 / 8000 = 1000 ms.
     */
    private int getSpanMs()
    {
        if (CollectionUtils.size(packets) == 0)
            return -1;

        long sampleSpan;

        sampleSpan = ((RtpPacket)CollectionUtils.asList(packets).get(CollectionUtils.size(packets) - 1)).getTimestamp() -
            ((RtpPacket)CollectionUtils.asList(packets).get(0)).getTimestamp();
        return (int)((sampleSpan * 1000) / getSampleRate());
    }

    public int getBufferLengthMs()
    {
        return bufferLengthMs;
    }

    public int getMaxLengthMs()
    {
        return maxLengthMs;
    }

    public int getReportedLatency()
    {
        return reportedLatency;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * True before any adjustment. Afterwards, elapsed ticks are compared directly with
     * adjustIntervalMs, so the interval is counted in DateUtil tick units.
     */
    private boolean isAdjustDue()
    {
        if (lastAdjustTime == -1)
            return true;
        return ((DateUtil.toTicks(DateUtil.currentDate()) - lastAdjustTime) > adjustIntervalMs);
    }

    /**
     * Example: length 40, step 10, max 45 gives 45. The next call stays at 45 without logging. The
     * adjust time is stamped even when capped, which restarts the interval.
     */
    private void growBuffer()
    {
        int newLength;

        newLength = Bounds.min(getBufferLengthMs() + stepMs, getMaxLengthMs());
        if (newLength != getBufferLengthMs())
        {
            Log.debug("Increasing {0} jitter buffer length to {1} ms.", new String[] { getLabel(), IntegerFormatter.format(newLength) });
            setBufferLengthMs(newLength);
        }
        lastAdjustTime = DateUtil.toTicks(DateUtil.currentDate());
    }

    /**
     * Removes the head packet while the span exceeds bufferLengthMs. Example: with a 100 ms buffer
     * and a 120 ms span, the head is released, and removal repeats until the span is 100 ms or
     * less. Each release updates lastSequence for addPacket's check.
     */
    public RtpPacket[] drainReady()
    {
        ArrayList result;
        RtpPacket nextPacket;

        result = new ArrayList();
        while (getSpanMs() > getBufferLengthMs())
        {
            nextPacket = (RtpPacket)CollectionUtils.asList(packets).get(0);
            lastSequence = nextPacket.getSequenceNumber();
            result.add(nextPacket);
            CollectionUtils.removeAt(packets, 0);
        }
        return (RtpPacket[])result.toArray(new RtpPacket[0]);
    }

    public boolean addPacket(RtpPacket packet)
    {
        // reject packets older than the last one released
        if (lastSequence != -1)
        {
            // A delta of 0 is not rejected, so a packet with the same sequence as the last
            // released one is accepted again.
            if (RtpPacket.getSequenceDelta(packet.getSequenceNumber(), lastSequence) < 0)
            {
                // Each rejected late packet can grow the buffer, but only once isAdjustDue allows
                // it.
                if (isAdjustDue())
                    growBuffer();
                return false;
            }
        }
        packets.add(packet);
        // The whole list is re-sorted after each insert, so index 0 always holds the lowest
        // sequence that getSpanMs and drainReady read.
        ListSorter.sort(packets, new PacketComparator(this, this));
        return true;
    }

    /**
     * -1 in lastSequence and lastAdjustTime means no release and no adjustment yet.
     */
    public JitterBuffer(String label, int sampleRate, int bufferLengthMs, int maxLengthMs)
    {
        lastAdjustTime = -1;
        stepMs = 10;
        adjustIntervalMs = 10000000;
        packets = new ArrayList();
        lastSequence = -1;
        setLabel(label);
        setBufferLengthMs(bufferLengthMs);
        setMaxLengthMs(maxLengthMs);
        setSampleRate(sampleRate);
    }

    private void setSampleRate(int sampleRate)
    {
        this.sampleRate = sampleRate;
    }

    private void setBufferLengthMs(int bufferLengthMs)
    {
        this.bufferLengthMs = bufferLengthMs;
    }

    private void setMaxLengthMs(int maxLengthMs)
    {
        this.maxLengthMs = maxLengthMs;
    }

    private void setReportedLatency(int reportedLatency)
    {
        this.reportedLatency = reportedLatency;
    }

    private void setLabel(String label)
    {
        this.label = label;
    }
}
