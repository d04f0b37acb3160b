/*
 * Pairs a received SCTP frame with a timestamp. isDueAt is inclusive, so a frame stamped exactly
 * at the given time already counts as due.
 */
package app.layout;

import net.oblerex.SctpBase;

class TimedFrame
{
    private SctpBase frame;
    private long timestamp;

    public SctpBase getFrame()
    {
        return frame;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public boolean isDueAt(long timestamp)
    {
        return (getTimestamp() <= timestamp);
    }

    public TimedFrame(SctpBase frame, long timestamp)
    {
        setFrame(frame);
        setTimestamp(timestamp);
    }

    public void setFrame(SctpBase frame)
    {
        this.frame = frame;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
