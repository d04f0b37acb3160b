package app.layout;

/**
 * Holds an audio source format with its channels and sample rate.
 */
public class SourceSettings {

    /**
     * Constructor
     */
    public SourceSettings() {
    }

    /**
     * A plain holder. No value is validated, and channels and sampleRate read as 0 until set.
     */
    private AudioSource format;

    /**
     * Returns format.
     *
     * @return format.
     */
    public AudioSource getFormat() {
        return format;
    }

    private int channels;

    /**
     * Returns channels.
     *
     * @return channels.
     */
    public int getChannels() {
        return channels;
    }

    private int sampleRate;

    /**
     * Returns sampleRate.
     *
     * @return sampleRate.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Sets format.
     *
     * @param value the new format.
     */
    public void setFormat(AudioSource value) {
        format = value;
    }

    /**
     * Sets channels.
     *
     * @param value the new channels.
     */
    public void setChannels(int value) {
        channels = value;
    }

    /**
     * Sets sampleRate.
     *
     * @param value the new sampleRate.
     */
    public void setSampleRate(int value) {
        sampleRate = value;
    }
}
