package net.oblerex;

import java.util.Date;

/**
 * One NTP timestamp and one offset, read from and written to text as "ntp offset". parse splits
 * the text, turns part 0 into a Date through NtpTime and gives the int in part 1 to TimeSpan as
 * its third constructor argument. toString writes the date back through NtpTime.toNtp and the
 * offset value cast to int.
 */
public class TimeZoneEntry
{
    /**
     * Both fields are set by the only constructor, so this initial date is always replaced.
     */
    private Date date = new Date();
    private codec.binary.TimeSpan offset;

    public Date getDate()
    {
        return date;
    }

    public codec.binary.TimeSpan getOffset()
    {
        return offset;
    }

    public static TimeZoneEntry parse(String s)
    {
        // At least two parts are needed, or parts[1] throws ArrayIndexOutOfBoundsException.
        String[] parts = codec.binary.Messages.split(s, new char[] {});

        Date date = NtpTime.toDate(codec.binary.JsonReader.parseLong(parts[0]));
        codec.binary.TimeSpan off = new codec.binary.TimeSpan(0, 0, codec.binary.JsonReader.parseInt(parts[1]));

        return new TimeZoneEntry(date, off);
    }

    public TimeZoneEntry(Date date, codec.binary.TimeSpan offset)
    {
        super();

        setDate(date);
        setOffset(offset);
    }

    private void setDate(Date value) {
        date = value;
    }

    private void setOffset(codec.binary.TimeSpan value) {
        offset = value;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        codec.binary.JsonAppender.append(sb, codec.binary.LongFormatter.format(NtpTime.toNtp(getDate())));
        codec.binary.JsonAppender.append(sb, " ");
        // This reads getOffset(), so an entry built with a null offset throws NullPointerException
        // here.
        codec.binary.JsonAppender.append(sb, codec.binary.IntegerFormatter.format((int) getOffset().getValue()));

        return sb.toString();
    }
}
