/*
 * Produces a 1 kHz sine tone, both as single samples and as interleaved PCM buffers, for the
 * tests' inputs and expected values.
 */
package app.layout;

/** A 1 kHz tone as 16-bit little-endian PCM, for the audio tests. */
final class AudioTestTone {
    static short sample(int i, int rate, int amplitude) {
        // At 8 kHz one period is 8 samples, so sample 2 is the full amplitude and sample 4 is 0.
        return (short) Math.round(amplitude * Math.sin(2 * Math.PI * 1000 * i / (double) rate));
    }

    /** frames at rate, each sample repeated over channels. */
    static byte[] pcm(int frames, int rate, int channels, int amplitude) {
        byte[] pcm = new byte[frames * channels * 2];
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < channels; c++) {
                // Samples are interleaved: frame i, channel c lands at byte (i*channels + c)*2, so
                // the buffer holds frames*channels*2 bytes.
                LittleEndian.writeShort(sample(i, rate, amplitude), pcm, (i * channels + c) * 2);
            }
        }
        return pcm;
    }
}
