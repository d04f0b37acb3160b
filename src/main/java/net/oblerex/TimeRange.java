/*
 * Holds optional start and stop times and reads and writes them as two numbers, using NtpTime for
 * conversion. parse drops a two-character prefix, splits the rest and turns each part into a date
 * unless it is exactly "0". toString writes each present time as an NTP number and each absent one
 * as "0". For example, input of "t=0 0" gives two absent times, and toString then writes "0 0".
 */
package net.oblerex;

import java.util.Date;

public class TimeRange
{
    /**
     * Both field initializers are replaced by every constructor.
     */
    private codec.binary.DateValue start = new codec.binary.DateValue();
    private codec.binary.DateValue stop = new codec.binary.DateValue();

    public codec.binary.DateValue getStart()
    {
        return start;
    }

    public codec.binary.DateValue getStop()
    {
        return stop;
    }

    public static TimeRange parse(String s)
    {
        String[] parts;
        codec.binary.DateValue start = new codec.binary.DateValue(null);
        codec.binary.DateValue stop = new codec.binary.DateValue(null);

        // At least two parts must remain after the prefix, or parts[1] throws
        // ArrayIndexOutOfBoundsException.
        parts = codec.binary.Messages.split(s.substring(2), new char[] {});

        // Only the exact text "0" means unset; any other number, such as "00", goes through
        // NtpTime.toDate.
        if (!codec.binary.Asn1Cast.equalsNullSafe(parts[0], "0"))
        {
            start = new codec.binary.DateValue(NtpTime.toDate(codec.binary.JsonReader.parseLong(parts[0])));
        }

        if (!codec.binary.Asn1Cast.equalsNullSafe(parts[1], "0"))
        {
            stop = new codec.binary.DateValue(NtpTime.toDate(codec.binary.JsonReader.parseLong(parts[1])));
        }

        TimeRange range = new TimeRange();
        range.setStart(start);
        range.setStop(stop);

        return range;
    }

    public TimeRange()
    {
        super();
        setStart(new codec.binary.DateValue(null));
        setStop(new codec.binary.DateValue(null));
    }

    public TimeRange(Date start, Date stop)
    {
        super();
        setStart(new codec.binary.DateValue(start));
        setStop(new codec.binary.DateValue(stop));
    }

    public void setStart(codec.binary.DateValue value) {
        start = value;
    }

    public void setStop(codec.binary.DateValue value) {
        stop = value;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        codec.binary.JsonAppender.append(sb, "");

        // A DateValue whose isPresent is false writes "0", which parse reads back as unset again.
        if (getStart().isPresent())
        {
            codec.binary.JsonAppender.append(sb, codec.binary.LongFormatter.format(NtpTime.toNtp(getStart().getValue())));
        }
        else
        {
            codec.binary.JsonAppender.append(sb, "0");
        }

        codec.binary.JsonAppender.append(sb, " ");

        if (getStop().isPresent())
        {
            codec.binary.JsonAppender.append(sb, codec.binary.LongFormatter.format(NtpTime.toNtp(getStop().getValue())));
        }
        else
        {
            codec.binary.JsonAppender.append(sb, "0");
        }

        return sb.toString();
    }
}
