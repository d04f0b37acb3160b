package app.layout;

/**
 * Holds the input, format and names of an encode request.
 */
public class EncodeRequest {

    /**
     * Constructor
     */
    public EncodeRequest() {

    }

    /**
     * Setters store references as given. The frame and the names array are not copied.
     */
    private AudioFrame input;

    /**
     * Returns input.
     *
     * @return input.
     */
    public AudioFrame getInput() {
        return input;
    }

    private AudioSource format;

    /**
     * Returns format.
     *
     * @return format.
     */
    public AudioSource getFormat() {
        return format;
    }

    /**
     * May be null until setNames is called.
     */
    private String[] names;

    /**
     * Returns names.
     *
     * @return names.
     */
    public String[] getNames() {
        return names;
    }

    /**
     * Sets input.
     *
     * @param value the new input.
     */
    public void setInput(AudioFrame value) {
        input = value;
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
     * Sets names.
     *
     * @param value the new names
     */
    public void setNames(String[] value) {
        names = value;
    }
}
