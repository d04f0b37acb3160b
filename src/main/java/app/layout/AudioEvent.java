package app.layout;

/**
 * Represents a start event for AudioLine objects.
 */
public class AudioEvent {
    /**
     * Returns line.
     * @return line.
     */
    public AudioLine getLine() {
        return line;
    }

    /**
     * Sets line.
     * @param value the new line.
     */
    public void setLine(AudioLine value) {
        line = value;
    }
    /**
     * AudioLine.start sets this to the line being started.
     */
    private AudioLine line;
}
