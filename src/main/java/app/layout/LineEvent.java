package app.layout;

/**
 * Represents a stop event for an AudioLine object.
 */
public class LineEvent {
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
     * AudioLine.stop sets this to the line being stopped.
     */
    private AudioLine line;
}
