package codec.binary;

/**
 * A length of time in 100-nanosecond ticks, the unit of DateUtil.toTicks.
 */
public class TimeSpan {
private long ticks;

public TimeSpan(long ticks) {
    this.ticks = ticks;
}

public TimeSpan(int hours, int minutes, int seconds) {
    this(((hours * 60L + minutes) * 60L + seconds) * 10000000L);
}

public double getTotalMilliseconds() {
    return this.ticks / 10000.0;
}

/**
 * The length in seconds.
 */
public double getValue() {
    return this.ticks / 10000000.0;
}

}
