/*
 * Builds data-channel codecs from a stored ObjectFactory. createCodec casts the factory's
 * getContentBytes result to DataChannelCodec and initializes it with the label and priority from
 * AbstractConfig. The same label and priority pair also forms getDescriptor and toString.
 */
package app.layout;

import codec.binary.ObjectFactory;
import net.oblerex.Conference;
import net.oblerex.MediaTrack;

class AudioCodecRegistration
extends AbstractConfig {
    private ObjectFactory codecFactory;

    /**
     * The factory must be set first, or this fails with NullPointerException; a factory that
     * yields another type fails the cast.
     */
    public DataChannelCodec createCodec(CodecType codecType, Conference lobbyStream, MediaTrack mediaChannel, String string, Object object) {
        DataChannelCodec audioCodec = (DataChannelCodec)this.getCodecFactory().getContentBytes();
        audioCodec.initializeWithClockRate(codecType, lobbyStream, mediaChannel, string, object, super.getLabel(), super.getPriority());
        return audioCodec;
    }

    public AudioCodecRegistration() {
    }

    public ObjectFactory getCodecFactory() {
        return this.codecFactory;
    }

    /**
     * This registration has no fallback name, so this always returns null.
     */
    public String getFallbackName() {
        return null;
    }

    public String getDescriptor() {
        return DataChannelCodec.formatCodecName(super.getLabel(), super.getPriority());
    }

    public void setCodecFactory(ObjectFactory objectFactory) {
        this.codecFactory = objectFactory;
    }

    @Override
    public String toString() {
        return this.getDescriptor();
    }
}
