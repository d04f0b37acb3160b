/*
 * Converts between Java dates and NTP time, either as whole seconds or as 64-bit fixed-point
 * timestamps.
 */
package net.oblerex;

import java.util.Date;

/**
 * NTP time conversions. NTP counts seconds from 1900-01-01; a 64-bit NTP timestamp holds the
 * seconds in its upper 32 bits and the fraction of a second in the lower 32 bits.
 */
public class NtpTime
{
    /**
     * Seconds from 1900-01-01 to 1970-01-01.
     */
    static final long EPOCH_OFFSET = 2208988800L;

    /**
     * Converts NTP seconds (as SDP writes them) to a date.
     */
    public static Date toDate(long ntpSeconds)
    {
        // Works in whole seconds, so any milliseconds in a date are dropped by toNtp and never
        // produced here.
        return new Date((ntpSeconds - EPOCH_OFFSET) * 1000);
    }

    /**
     * Converts a date to NTP seconds (as SDP writes them).
     */
    public static long toNtp(Date date)
    {
        return date.getTime() / 1000 + EPOCH_OFFSET;
    }

    /**
     * Converts a date to a 64-bit NTP timestamp.
     */
    public static long fromDate(Date date)
    {
        long millis = date.getTime();
        // floorDiv and floorMod keep the fraction non-negative before 1970, so -1 ms gives seconds
        // EPOCH_OFFSET - 1 and a fraction for 999 ms.
        long seconds = Math.floorDiv(millis, 1000L) + EPOCH_OFFSET;
        // Milliseconds scale to a 32-bit fraction of a second: 500 ms gives (500 << 32) / 1000 =
        // 0x80000000, which is half a second.
        long fraction = (Math.floorMod(millis, 1000L) << 32) / 1000;
        return (seconds << 32) | fraction;
    }
}
