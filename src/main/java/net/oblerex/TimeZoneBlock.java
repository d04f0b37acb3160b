/*
 * A list of time zone entries that is read from and written to text in pairs of parts. parse drops
 * a two-character prefix, splits the rest, and gives the first pair to the constructor and each
 * following pair to addEntry, rejoined with a space for TimeZoneEntry.parse. toString writes every
 * entry separated by single spaces.
 */
package net.oblerex;

import java.util.ArrayList;

public class TimeZoneBlock
{
    private ArrayList entries = new ArrayList();

    public void addEntry(TimeZoneEntry item)
    {
        entries.add(item);
    }

    public TimeZoneEntry[] getEntries()
    {
        // toArray gives a new array each call, so changing the returned array leaves the list
        // alone.
        return (TimeZoneEntry[]) entries.toArray(new TimeZoneEntry[0]);
    }

    public static TimeZoneBlock parse(String s)
    {
        String[] parts = codec.binary.Messages.split(s.substring(2), new char[] {});

        TimeZoneBlock block = new TimeZoneBlock(
                new TimeZoneEntry[] { TimeZoneEntry.parse(codec.binary.Messages.join(" ", codec.binary.ArrayCopy.slice(parts, 0, 2))) });

        int i = 2;

        // Walks the parts two at a time from index 2. Example: four parts send parts 0–1 to the
        // constructor and parts 2–3 to addEntry, and the loop stops when i reaches 4.
        while (i < codec.binary.ByteArrays.length(parts))
        {
            block.addEntry(TimeZoneEntry.parse(codec.binary.Messages.join(" ", codec.binary.ArrayCopy.slice(parts, i, 2))));

            i += 2;
        }

        return block;
    }

    public boolean removeEntry(TimeZoneEntry item) {
        // TimeZoneEntry does not override equals, so removal matches only the same instance that
        // was added.
        return entries.remove(item);
    }

    public TimeZoneBlock(TimeZoneEntry[] timeZones)
    {
        super();

        // A null array is rejected; an empty array is accepted, and toString then returns an empty
        // string.
        if (timeZones == null) {
            throw throwUnchecked(new Exception("timeZones cannot be null."));
        }

        codec.binary.CollectionUtils.addAll(entries, timeZones);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        codec.binary.JsonAppender.append(sb, "");

        TimeZoneEntry[] entryArray = getEntries();

        TimeZoneEntry[] items = entryArray;

        int count = codec.binary.ByteArrays.length(items);

        int i = 0;

        while (i < count)
        {
            TimeZoneEntry entry = items[i];
            codec.binary.JsonAppender.append(sb, " ");
            codec.binary.JsonAppender.append(sb, entry.toString());

            i = i + 1;
        }

        // Every entry is preceded by a space, and trim removes the leading one, so two entries
        // give "a b".
        return sb.toString().trim();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
