package app.layout;

/** Respond to a change in status of an AudioSource. */
public class ResumeEvent
{
    /** Source the event came from. */
    private AudioSource source;

    /**
     * AudioSource.pause raises this to the pause listeners.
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
