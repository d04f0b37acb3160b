/*
 * Returns the current time in DateUtil ticks, narrowed to int so only the low 32 bits remain.
 */
package codec.binary;

import java.util.Date;

public class TimeUtil {
    public static int currentTime() {
        return (int) DateUtil.toTicks(new Date());
    }
}
