/*
 * The source list is guarded by its own monitor. process copies the list under the lock and calls
 * each source outside it, so changes made during delivery cause no concurrent modification error.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

/** Video sink that passes each frame it is given to every SendSource added to it. */
public class SendSink extends VideoSink
{
    private final List<SendSource> sources = new ArrayList<SendSource>();

    public void add(SendSource source)
    {
        synchronized (sources) { sources.add(source); }
    }

    public void remove(SendSource source)
    {
        synchronized (sources) { sources.remove(source); }
    }

    public void process(VideoFrame frame)
    {
        SendSource[] list;
        synchronized (sources) { list = sources.toArray(new SendSource[0]); }
        for (SendSource source : list)
        {
            source.deliver(frame);
        }
    }
}
