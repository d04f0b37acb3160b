/*
 * A mutable registration: setters fill in the name, rate, payload type and factory, and the codec
 * methods read them. createCodec asks the factory for a new FrameCodec and stamps it with this
 * registration's clock rate and payload type. getKey, describe and toString all give the same
 * text, built from the encoding name and clock rate.
 */
package app.layout;

import codec.binary.IntegerFormatter;
import codec.binary.Messages;
import codec.binary.ObjectFactory;
import net.oblerex.Conference;
import net.oblerex.MediaTrack;

/**
 * A video codec registration: encoding name, clock rate and payload type, and the factory that makes
 * the codec instances.
 */
class VideoEncoderFactory {
    private String encodingName;
    private int clockRate;
    private int payloadType;
    /**
     * Must be set before createCodec or create runs, as both call through it.
     */
    private ObjectFactory factory;
    private boolean fecEnabled;

    public FrameCodec createCodec(CodecType type, Conference session, MediaTrack track, Object localParameters, Object remoteParameters) {
        // getContentBytes yields the new instance, which must be a FrameCodec or the cast throws;
        // clock rate and payload type are set on it before it is returned.
        FrameCodec codec = (FrameCodec)getFactory().getContentBytes();
        codec.setClockRate(getClockRate());
        codec.setPayloadType(getPayloadType());
        return codec;
    }

    public FrameCodec create(CodecType type, Conference session, MediaTrack track, String targetUserId, Object decoderId) {
        // targetUserId and decoderId arrive in createCodec as localParameters and
        // remoteParameters.
        return createCodec(type, session, track, targetUserId, decoderId);
    }

    /** Video formats carry no encoding parameters. */
    public String getEncodingParameters() {
        return null;
    }

    public String getKey() {
        // The quoted encoding name and the clock rate joined by a colon, so two registrations with
        // the same name and rate share a key.
        return Messages.format("{0}:{1}", Messages.quote(getEncodingName()), IntegerFormatter.format(getClockRate()));
    }

    public String describe() {
        return getKey();
    }

    public String getEncodingName() {
        return encodingName;
    }

    public void setEncodingName(String value) {
        encodingName = value;
    }

    public int getClockRate() {
        return clockRate;
    }

    public void setClockRate(int value) {
        clockRate = value;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(int value) {
        payloadType = value;
    }

    public ObjectFactory getFactory() {
        return factory;
    }

    public void setFactory(ObjectFactory value) {
        factory = value;
    }

    public boolean isFecEnabled() {
        return fecEnabled;
    }

    public void setFecEnabled(boolean value) {
        fecEnabled = value;
    }

    /**
     * Same text as getKey and describe.
     */
    @Override
    public String toString() {
        return getKey();
    }
}
