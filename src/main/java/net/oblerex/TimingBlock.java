/*
 * A timing range with its repeat entries, read from and written to text line by line. parse needs
 * the first line to start with 't', builds the block from that line through TimeRange.parse, and
 * adds each later line that starts with 'r' as a PointSequence. toString writes the timing line
 * and then each entry, each ended by a newline.
 */
package net.oblerex;

import java.util.ArrayList;

public class TimingBlock
{
    private ArrayList entries = new ArrayList();

    public void addEntry(PointSequence item)
    {
        entries.add(item);
    }

    public PointSequence[] getEntries()
    {
        return (PointSequence[]) entries.toArray(new PointSequence[0]);
    }

    public TimeRange getTiming()
    {
        return timing;
    }

    public static TimingBlock parse(String s)
    {
        String[] parts = LineSplitter.splitLines(s);
        String part = parts[0];

        // If the first line does not start with 't', parse returns null instead of throwing; an
        // empty first line throws from charAt(0).
        if (part.charAt(0) != 't')
        {
            return null;
        }

        TimingBlock block = new TimingBlock(TimeRange.parse(parts[0]));

        int i = 1;

        while (i < codec.binary.ByteArrays.length(parts))
        {
            part = parts[i];

            // Lines that do not start with 'r' are skipped, but an empty line throws
            // StringIndexOutOfBoundsException from charAt(0).
            if (part.charAt(0) == 'r')
            {
                block.addEntry(PointSequence.parse(part));
            }

            i++;
        }

        return block;
    }

    private TimeRange timing;

    public boolean removeEntry(PointSequence item) {
        // PointSequence equality decides which entry is removed; the result is false when nothing
        // matches.
        return entries.remove(item);
    }

    public TimingBlock(TimeRange timing)
    {
        super();

        // A block always has a timing after construction, because only this constructor calls
        // setTiming.
        if (timing == null) {
            throw throwUnchecked(new Exception("timing cannot be null."));
        }

        setTiming(timing);
    }

    private void setTiming(TimeRange value) {
        timing = value;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        codec.binary.JsonAppender.append(sb, codec.binary.Messages.concat(getTiming().toString(), "\n"));

        PointSequence[] entryArray = getEntries();

        PointSequence[] items = entryArray;

        int count = codec.binary.ByteArrays.length(items);

        int i = 0;

        while (i < count)
        {
            PointSequence item = items[i];
            codec.binary.JsonAppender.append(sb, codec.binary.Messages.concat(item.toString(), "\n"));

            i++;
        }

        return sb.toString();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
