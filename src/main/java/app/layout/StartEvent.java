package app.layout;

/** Respond to a change in status of an AudioSource. */
public class StartEvent
{
    /** Source the event came from. */
    private AudioSource source;

    /**
     * AudioSource.start sets this to the source that started.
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
