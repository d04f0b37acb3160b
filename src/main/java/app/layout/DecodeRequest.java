package app.layout;

/**
 * Holds the input, format, codec, frames and names of a decode request.
 */
public class DecodeRequest {

    /**
     * Constructor
     */
    public DecodeRequest() {

    }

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
     * The codec is stored by reference. The request does not open or close it.
     */
    private AudioCodec codec;

    /**
     * Returns codec.
     *
     * @return codec.
     */
    public AudioCodec getCodec() {
        return codec;
    }

    /**
     * Stored by reference, so changes made by the caller to these arrays after setFrames are
     * visible through getFrames.
     */
    private byte[][] frames;

    /**
     * Returns frames.
     *
     * @return frames.
     */
    public byte[][] getFrames() {
        return frames;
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
     * Sets codec.
     *
     * @param value the new codec.
     */
    public void setCodec(AudioCodec value) {
        codec = value;
    }

    /**
     * Sets frames.
     *
     * @param value the new frames.
     */
    public void setFrames(byte[][] value) {
        frames = value;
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
