package app.layout;

/** Change in an audio source's level. */
public class LevelEvent
{
    /** Source the event comes from. */
    private AudioSource source;

    /**
     * AudioSource.process sets this to the source whose frame was measured.
     */
    public AudioSource getSource()
    {
        return source;
    }

    /** Level of the source (root mean square of its samples). */
    private double level;

    /**
     * Samples are scaled to [-1, 1) first, so the level lies between 0 and 1. An empty frame gives
     * NaN (0 / 0).
     */
    public double getLevel()
    {
        return level;
    }

    public void setSource(AudioSource value)
    {
        source = value;
    }

    public void setLevel(double value)
    {
        level = value;
    }
}
