package codec.binary;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class DateUtil {
// Millisecond time of local midnight on 1 January of year 1; stays 0 if that cannot be built.
private static long epoch = 0;

static {
    try {
        epoch = makeDate(1, 1, 1, 0, 0, 0).getTime();
    } catch (Exception ex) {
        // Ignore
    }
}

public static java.util.Date makeDate(final int year, final int month, final int day, final int hour, final int minute, final int second) {
    // The old Date constructor takes year minus 1900 and a zero-based month, read in the local
    // time zone.
    return new java.util.Date(year - 1900, month - 1, day, hour, minute, second);
}

public static java.util.Date now() {
    return new java.util.Date();
}

public static java.util.Date currentDate() {
    return now();
}

public static long toTicks(final java.util.Date date) {
    // Milliseconds times 10,000 gives 100-nanosecond ticks, e.g. 1 ms is 10,000 ticks.
    return (long) ((date.getTime() - epoch) * 10000.0);
}

public static java.util.Date copyOf(final java.util.Date date) {
    return new java.util.Date(date.getTime());
}

public static String format(final java.util.Date date, final String format, final FormatOptions options) {
    // Quotes T as a literal and maps f to SimpleDateFormat's S for fractional digits.
    String jsFormat = format.replace("T", "'T'").replace("f", "S");
    String value = new java.text.SimpleDateFormat(jsFormat).format(date);
    // Keeps at most the first 22 chars; shorter output is returned whole.
    return value.substring(0, Math.min(22, value.length())).replace("'T'", "T");
}

public static int getYear(final java.util.Date date) {
    // Returns the full year, matching makeDate; the raw Date year counts from 1900.
    return date.getYear() + 1900;
}

public static int getMonth(final java.util.Date date) {
    return date.getMonth() + 1;
}

public static int getDay(final java.util.Date date) {
    return date.getDate();
}

public static int getHour(final java.util.Date date) {
    return date.getHours();
}

public static int getMinute(final java.util.Date date) {
    return date.getMinutes();
}

public static int getSecond(final java.util.Date date) {
    return date.getSeconds();
}

public static java.util.Date addSeconds(final java.util.Date date, final double seconds) {
    // Fractions below one millisecond are truncated, e.g. 1.0005 seconds adds 1000 ms.
    return new java.util.Date(date.getTime() + (long) (1000.0 * seconds));
}

public static java.util.Date addMillis(final java.util.Date date, final double millis) {
    return new java.util.Date(date.getTime() + (long) (1.0 * millis));
}

}
