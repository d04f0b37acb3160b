package app.layout;

/** Respond to a change in status of an AudioSource. */
public class StopEvent
{
    /** Source the event came from. */
    private AudioSource source;

    /**
     * AudioSource.resume raises this to the stop listeners.
     */
    public AudioSource getSource()
    {
        return source;
    }

    public void setSource(AudioSource value)
    {
        source = value;
    }
}
