/*
 * An immutable span of time, stored as a tick count.
 */
package codec.binary;

/**
 * A span of time in ticks of 100 nanoseconds (the unit of DateUtil.toTicks).
 */
public class Duration {
    private final long ticks;

    public Duration(long ticks) {
        this.ticks = ticks;
    }

    /**
     * Gets the span in seconds, with the fraction.
     */
    public double toSeconds() {
        // Ten million ticks make one second, so 15,000,000 ticks give 1.5.
        return ticks / 10000000.0;
    }
}
