/*
 * The source list is guarded by its own monitor. process copies the list under the lock and
 * delivers outside it, so no lock is held during the calls out, and a source added or removed
 * during delivery causes no concurrent modification error.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

/** Audio line that passes each frame it is given to every ReceiveSource added to it. */
public class ReceiveSink extends AudioLine
{
    private final List<ReceiveSource> sources = new ArrayList<ReceiveSource>();

    public void add(ReceiveSource source)
    {
        synchronized (sources) { sources.add(source); }
    }

    public void remove(ReceiveSource source)
    {
        synchronized (sources) { sources.remove(source); }
    }

    public void open(AudioFormatSpec format) { }

    public void close() { }

    public void process(AudioFrame buffer)
    {
        ReceiveSource[] list;
        synchronized (sources) { list = sources.toArray(new ReceiveSource[0]); }
        for (ReceiveSource source : list)
        {
            source.deliver(buffer);
        }
    }
}
