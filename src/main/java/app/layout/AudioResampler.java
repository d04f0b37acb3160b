/*
 * Resamples 16-bit PCM frames in place and converts them between mono and stereo. convert always
 * resamples first, using the input channel count. Only then does it change channels, through
 * AudioFrame's downmix or duplicateSamples. A resampler holds nothing but the two rates.
 */
package app.layout;

/**
 * Converts 16-bit little-endian PCM from one sample rate to another by linear interpolation, and
 * (through convert) between mono and stereo.
 */
public class AudioResampler {
    private final int inputRate;
    private final int outputRate;

    public AudioResampler(int inputRate, int outputRate) {
        this.inputRate = inputRate;
        this.outputRate = outputRate;
    }

    /**
     * Resamples the frame in place with the resampler (none: the rate stays), then converts its
     * channels from inputChannels to outputChannels (1 or 2). False when the channels can't be
     * converted.
     */
    public static boolean convert(AudioFrame frame, AudioResampler resampler, int inputChannels, int outputChannels) {
        // A null resampler skips resampling and leaves only the channel change.
        if (resampler != null) {
            resampler.resample(frame, inputChannels);
        }
        if (inputChannels == outputChannels) {
            return true;
        }
        if (inputChannels == 2 && outputChannels == 1) {
            return frame.downmix();
        }
        if (inputChannels == 1 && outputChannels == 2) {
            return frame.duplicateSamples();
        }
        // Any other pair, such as 1 to 3, returns false after the frame has already been
        // resampled.
        return false;
    }

    /** The same as convert. */
    public static boolean resample(AudioFrame frame, AudioResampler resampler, int inputChannels, int outputChannels) {
        return convert(frame, resampler, inputChannels, outputChannels);
    }

    private void resample(AudioFrame frame, int channels) {
        // Counts whole sample frames only; a trailing partial frame is dropped. Mono, 1920 bytes,
        // 48000 to 16000: 960 frames in, 960*16000/48000 = 320 out, so 640 bytes.
        int inFrames = frame.getLength() / (2 * channels);
        // The long product keeps a large frame count times a high rate from overflowing int.
        int outFrames = (int) ((long) inFrames * outputRate / inputRate);
        byte[] out = new byte[outFrames * 2 * channels];
        byte[] data = frame.getData();
        int offset = frame.getOffset();
        for (int i = 0; i < outFrames; i++) {
            // Source position of output frame i. With the rates above it is 3i, so the fraction
            // there is 0.
            double position = (double) i * inputRate / outputRate;
            int index = (int) position;
            double fraction = position - index;
            // Clamped at the last input frame, which then serves as both ends of the blend.
            int next = Math.min(index + 1, inFrames - 1);
            for (int c = 0; c < channels; c++) {
                short a = LittleEndian.readShort(data, offset + (index * channels + c) * 2);
                short b = LittleEndian.readShort(data, offset + (next * channels + c) * 2);
                // Linear blend per channel: a = 100, b = 200 and fraction 0.25 give 125.
                LittleEndian.writeShort((short) Math.round(a + (b - a) * fraction), out, (i * channels + c) * 2);
            }
        }
        // The frame takes the new buffer, starting at offset 0 with its full length.
        frame.setData(out);
        frame.setOffset(0);
        frame.setLength(out.length);
    }
}
