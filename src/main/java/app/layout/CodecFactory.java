package app.layout;

import codec.binary.IntegerFormatter;
import codec.binary.ObjectFactory;
import net.oblerex.Conference;
import net.oblerex.MediaTrack;

/**
 * Represents a reference to an audio codec which creates and opens codec instances.
 */
class CodecFactory extends AbstractConfig {
    private ObjectFactory factory;
    private int channels;
    /**
    Constructor
     */
    public CodecFactory() {
    }

    public AudioCodec create(CodecType type, Conference conference, MediaTrack track, String encoding, Object callback) {
        // The created object is cast. A factory producing another type fails here with
        // ClassCastException.
        AudioCodec codec = (AudioCodec)getFactory().getContentBytes();
        // The label is passed as the encoding name and the priority as the clock rate. The codec
        // is returned whether or not open reports success.
        codec.open(type, conference, track,  encoding, callback, super.getLabel(), super.getPriority(), getChannels());
        return (AudioCodec)codec;
    }
    
    /**
     * Returns factory.
     * @return factory.
     */
    public ObjectFactory getFactory() {
        return factory;
    }

    /**
     * Returns channels.
     * @return channels.
     */
    public int getChannels() {
        return channels;
    }
    
    /**
     * Returns channelsText.
     * @return channelsText.
     */
    public String getChannelsText() {
        // Returns null for one channel or fewer.
        if (getChannels() > 1) {
            return IntegerFormatter.format(getChannels());
        }
        else
            return null;
    }
    
    /**
     * Returns description.
     * @return description.
     */
    public String describe() {
        // Uses the same key format as AudioCodec.describe.
        return AudioCodec.formatKey(super.getLabel(), super.getPriority(), getChannels());
    }
    
    // *** Setters ***
    /**
     * Sets channels.
     * @param value the new channels.
     */
    public void setChannels(int value) {
        channels = value;
    }
    
    /**
     * Sets factory.
     * @param value the new factory.
     */
    public void setFactory(ObjectFactory value) {
        factory = value;
    }

    /**
     * Returns a string representation of the codec reference.
     * @return A string representation of the codec reference.
     */
    public String toString() {
        return describe();
    }
}
