package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.Bounds;
import codec.binary.ByteArrays;
import codec.binary.IntegerFormatter;
import codec.binary.Log;
import codec.binary.Messages;
import net.oblerex.Conference;
import net.oblerex.MediaTrack;
import net.oblerex.RtpPacket;

/**
 * Represents an audio codec which converts between native audio buffers, encoded frames and RTP packets.
 */
public abstract class AudioCodec extends StreamWorker {

    /**
     * Divisor that turns a buffer time in milliseconds into a fraction of a second for the frame
     * size computed in the constructor.
     */
    private static int frameMillis = 1000;

    /**
     * Initializes an audio codec for the given buffer time with 2 bytes per sample.
     *
     * @param bufferSize the audio buffer time
     */
    public AudioCodec(int bufferSize) {
        // Defaults to 2 bytes per sample.
        this(bufferSize, 2);

    }

    /**
     * Initializes an audio codec for the given buffer time and bytes per sample.
     *
     * @param bufferSize  the audio buffer time
     * @param sampleBytes the bytes per sample
     */
    public AudioCodec(int bufferSize, int sampleBytes) {
        // Buffer size and the sampleBytes value must be stored before line 40 reads them back.
        setBufferSize(bufferSize);
        setClockRate(sampleBytes);
        // If either value is zero or negative, the frame size stays 0 and no staging buffer is
        // allocated, so frameAudio encodes each input whole.
        if (getBufferSize() > 0 && getChannels() > 0) {
            // getChannels() returns the value stored by setClockRate, which is sampleBytes here.
            // For example, 48000 * 2 * 2 * 20 / 1000 = 3840 bytes for a 20 ms buffer. Multiplying
            // before dividing keeps integer precision, but the int product overflows once
            // bufferSize exceeds about 11184 at 2 bytes per sample.
            setFrameSize(getDefaultSampleRate() * getDefaultChannels() * getChannels() * getBufferSize() / frameMillis);
            buffer = new byte[getFrameSize()];
        } else
            setFrameSize(0);
    }

    /**
     * Decodes an RTP frame into uncompressed, native audio.
     *
     * @param input the incoming frame
     */
    public abstract AudioFrame decodeFrame(byte[] input);

    /**
     * Decodes a frame unless a stop was requested, logging any failure.
     *
     * @param input the input
     */
    AudioFrame decodeSafely(byte[] input) {
                // The stop flag is checked again after running is raised, so a stop
                // requested between this check and the flag still prevents decoding.
                if (stopRequested) {
                    return null;
                }
                running = true;
                try {
                    if (stopRequested) {
                        return null;
                    }
                    return decodeFrame(input);
                } catch (Exception ex) {
                    Log.error(Messages.format("Could not decode audio frame ({0}).", describe()), ex);
                    return null;
                } finally {
                    // Cleared on every path, including the early return.
                    running = false;
                }
    }

    /**
     * Encodes the given RTP packet.
     *
     * @param buffer the packet to encode
     * @return the encoding
     */
    public abstract byte[] encode(RtpPacket buffer);

    /**
     * Encodes a native audio buffer as an RTP frame.
     *
     * @param frame the frame
     */
    public abstract byte[] encodeAudio(AudioFrame frame);

    /**
     * Staging area for input that does not yet fill a frame. It is sized to one frame and is null
     * when the frame size is 0.
     */
    private byte[] buffer = null;

    /**
     * Buffers the audio into frames of the frame size, then resamples and encodes each full frame.
     * @param buffer The buffer
     * @return The encoded frames, or null if nothing was encoded.
     */
    byte[][] frameAudio(AudioFrame buffer) {
        if (stopRequested) {
            return null;
        }
        busy = true;
        try {
            if (stopRequested) {
                return null;
            }
                int size = getFrameSize();
                // A frame size of 0 means no framing: the whole input is converted and encoded as
                // a single frame.
                if (size == 0)
                    return new byte[][]{convertAndEncode(buffer)};
                byte[] bytes = buffer.getData();
                int offset = buffer.getOffset();
                int length = buffer.getLength();
                // When the input does not complete a frame, it is appended to the staging buffer
                // and nothing is returned. For example, 1000 staged bytes plus 2000 new bytes
                // stays below a 3840-byte frame.
                if (bufferedBytes + length < size) {
                    ArrayCopy.copy(bytes, offset, this.buffer, bufferedBytes, length);
                    bufferedBytes += length;
                    return null;
                }
                // Rounds up, so the last slot can stay null when the remainder is staged. With
                // 1000 staged bytes, 8000 new bytes and a 3840-byte frame, 3 slots are allocated
                // but only 2 are filled, and 1320 bytes are staged. Callers must skip null
                // entries.
                int buffersRequired = (int) Bounds.ceil(((length + bufferedBytes) / (float) getFrameSize()));
                int bufferIndex = 0;
                byte[][] output = new byte[buffersRequired][];
                if (bufferedBytes > 0) {
                    int initialSize = bufferedBytes;
                    // This is the number of input bytes needed to complete the staged partial
                    // frame.
                    int initialRemaining = (size - initialSize);
                    byte[] consolidated = new byte[getFrameSize()];
                    ArrayCopy.copy(this.buffer, 0, consolidated, 0, initialSize);
                    ArrayCopy.copy(bytes, offset, consolidated, initialSize, initialRemaining);
                    output[bufferIndex++] = convertAndEncode(buffer.create(consolidated, 0, ByteArrays.length(consolidated)));
                    offset += initialRemaining;
                    length -= initialRemaining;
                    // The staging buffer is emptied before the loop, so the remainder copy below
                    // starts at index 0.
                    bufferedBytes = 0;
                }
                // Full frames are wrapped straight from the input array without copying.
                while (length >= size) {
                    output[bufferIndex++] = convertAndEncode(buffer.create(bytes, offset, size));
                    offset += size;
                    length -= size;
                }
                if (length > 0) {
                    // The remainder is always smaller than the frame size, so it fits in the
                    // staging buffer.
                    ArrayCopy.copy(bytes, offset, this.buffer, 0, length);
                    bufferedBytes = length;
                }
                return output;
        } catch (Exception ex) {
            Log.error(Messages.format("Could not encode audio frame ({0}).", describe()), ex);
        } finally {
            busy = false;
        }
        return null;
    }

    /**
     * Count of staged bytes. Between calls it is always less than the frame size.
     */
    private int bufferedBytes = 0;

    /**
     * Attempts to resample the frame, then encode it.
     *
     * @param buffer the buffer to resample
     * @return the encoded frame
     */
    byte[] convertAndEncode(AudioFrame buffer) {
        try {
            // The resampler is created once, on first use, and only when the clock rate differs
            // from the 48000 Hz capture rate. When the rates match it stays null.
            if (getResampler() == null && super.getClockRate() != getDefaultSampleRate()) {
                Log.debug(Messages.format("Captured audio will be resampled from {0}Hz to {1}Hz for {2}.", IntegerFormatter.format(getDefaultSampleRate()), IntegerFormatter.format(super.getClockRate()), describe()));
                setResampler(new AudioResampler(getDefaultSampleRate(), super.getClockRate()));
            }
            // getSampleRate() holds the channel count passed to open. It is the target of the
            // channel conversion from the default channel count.
            if (!AudioResampler.convert(buffer, getResampler(), getDefaultChannels(), getSampleRate()))
                throw new Exception("Could not resample/convert captured audio.");
            return encodeAudio(buffer);
        } catch (Throwable ex) {
            // Rethrows checked exceptions unchanged, so the catch block in frameAudio logs them.
            throw sneakyThrow(ex);
        }
    }

    private int channels, sampleRate;

    private AudioResampler resampler;
    private int frameSize;

    private int bufferSize;

    AudioResampler getResampler() {
        return resampler;
    }

    /**
     * Returns the number of bytes per sample.
     *
     * @return the number of bytes per sample.
     */
    public int getChannels() {
        return channels;
    }

    private static int defaultChannels = 2;

    /**
     * Returns the number of audio channels of captured audio.
     *
     * @return the number of audio channels of captured audio.
     */
    public static int getDefaultChannels() {
        return defaultChannels;
    }

    private static int defaultSampleRate = 48000;

    /**
     * Returns the sample rate of captured audio.
     *
     * @return the sample rate of captured audio.
     */
    public static int getDefaultSampleRate() {
        return defaultSampleRate;
    }

    /**
     * Returns the channel count to use for this encoding.
     *
     * @return the channel count to use for this encoding
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Formats the encoder's encoding, sample rate, and channel information as a string.
     *
     * @return the encoder's encoding, sample rate, and channel information as a string.
     */
    public String describe() {
        // Uses the same key format as CodecFactory.describe. The third field is the channel count
        // that open stores.
        return formatKey(super.getEncodingName(), super.getClockRate(), getSampleRate());
    }

    /**
     * Returns the number of bytes in an audio frame.
     *
     * @return the number of bytes in an audio frame.
     */
    public int getFrameSize() {
        return frameSize;
    }

    /**
     * Returns the size of an audio buffer in milliseconds.
     *
     * @return the size of an audio buffer in milliseconds.
     */
    public int getBufferSize() {
        return bufferSize;
    }

    private boolean enabled;

    /**
     * Returns enabled.
     *
     * @return enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Initializes the codec settings.
     *
     * @param type         the capture mode for which this codec will process buffers
     * @param conference   the conference associated with the codec, or null
     * @param track        the track associated with the codec, or null
     * @param encodingName the encoding name
     * @param clockRate    the clock rate
     * @param channels     the channel count
     * @return true if the operation was success; false otherwise.
     */
    public boolean open(CodecType type, Conference conference, MediaTrack track, String encoding, Object callback, String encodingName, int clockRate, int channels) {
        try {
            // If initialize fails, open returns false without validating the channel count.
            if (super.initialize(type, conference, track, encoding, callback, encodingName, clockRate)){
            // This exception is raised after initialize has already succeeded.
            if (channels <= 0)
                throw new Exception("Invalid channel count.");
            setSampleRate(channels);
            return true;} else {
            return false;
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Initializes the codec settings.
     *
     * @param type         the capture mode for which this codec will process buffers
     * @param encodingName the encoding name
     * @param clockRate    the clock rate
     * @param channels     the channel count
     * @return true if the operation was success; false otherwise.
     */
    public boolean open(CodecType type, String encodingName, int clockRate, int channels) {
        // Passes null for the conference, track, encoding and callback.
        return open(type, null, null, null, null, encodingName, clockRate, channels);
    }

    /**
     * Splits a compressed frame into RTP packets.
     *
     * @param frame the frame
     * @return an array of payloads
     */
    public abstract RtpPacket[] split(byte[] frame);

    private void setResampler(AudioResampler value) {
        resampler = value;
    }

    private void setClockRate(int value) {
        channels = value;
    }

    private void setSampleRate(int value) {
        sampleRate = value;
    }

    private void setFrameSize(int value) {
        frameSize = value;
    }

    private void setBufferSize(int value) {
        bufferSize = value;
    }

    /**
     * Sets enabled.
     *
     * @param value the new enabled.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Returns a string representation of the codec.
     *
     * @return a string representation of the codec.
     */
    public String toString() {
        return Messages.format("{0}, {1}Hz, {2}-channel", super.getEncodingName(), IntegerFormatter.format(super.getClockRate()), IntegerFormatter.format(getSampleRate()));
    }

    /**
     * Formats an audio codec's encoding, sample rate, and channel count as a key.
     *
     * @param encoding   the encoding
     * @param sampleRate the sample rate
     * @param channels   the number of channels
     * @return an audio codec's encoding, sample rate, and channel count formatted as a key
     */
    public static String formatKey(String encoding, int sampleRate, int channels) {
        // Produces colon-separated encoding, rate and channel fields.
        return Messages.format("{0}:{1}:{2}", Messages.quote(encoding), IntegerFormatter.format(sampleRate), IntegerFormatter.format(channels));
    }

    /**
     * Rethrows a throwable without wrapping it or declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so no cast happens at runtime and the throwable propagates as-is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(ex)".
        throw (T) thrown;
    }
}
