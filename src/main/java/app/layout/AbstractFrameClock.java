/*
 * Turns repeated calls into a running time estimate: advanceClock returns the total so far, then
 * adds n scaled by the ticks elapsed since the previous call. The first call only records the
 * time.
 */
package app.layout;

import codec.binary.DateUtil;
import net.oblerex.RtpPacket;

public abstract class AbstractFrameClock
extends ClockBase {
    private long lastReadTime;
    private long accumulatedTime = 0L;

    protected AbstractFrameClock() {
        this.lastReadTime = 0L;
    }

    public long advanceClock(int n) {
        long l = this.accumulatedTime;
        long l2 = DateUtil.toTicks(DateUtil.currentDate());
        if (this.lastReadTime > 0L) {
            long l3 = l2 - this.lastReadTime;
            if (l3 > 0L) {
                // For example, 20000 elapsed ticks give 10000000/20000 = 500, so n = 8000 adds 16;
                // gaps over 10000000 ticks add nothing.
                long l4 = 10000000L / l3;
                if (l4 > 0L) {
                    this.accumulatedTime += (long)n / l4;
                }
            }
        }
        this.lastReadTime = l2;
        return l;
    }

    public abstract RtpPacket[] packetize(byte[] data, int length);
}
