/*
 * Holds an audio format's sample rate, channel count, encoding and endian value; parsing and
 * formatting are delegated to MessageCodec's clock methods.
 */
package app.layout;

import codec.binary.LazyValue;

public class AudioFormatSpec extends LazyValue {
    public static AudioFormatSpec parse(String s) {
        return MessageCodec.parseClock(s);
    }

    /**
     * Returns the sample rate, which AudioLine.tryOpen reads as the line's sample rate.
     */
    public int getEncoded() {
        return sampleRate;
    }

    /**
     * Returns the channel count, which AudioLine.tryOpen stores as the line's channels.
     */
    public int getContentBytes() {
        return channels;
    }

    public LocalMediaStream getContent() {
        return encoding;
    }

    public MediaGroup getEndian() {
        return endian;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setEncoding(LocalMediaStream encoding) {
        this.encoding = encoding;
    }

    public void setEndian(MediaGroup endian) {
        this.endian = endian;
    }

    public String describe() {
        return describe(this);
    }

    public static String describe(AudioFormatSpec f) {
        return MessageCodec.formatClock(f);
    }
    private int sampleRate;
    private int channels;
    private MediaGroup endian;
    private LocalMediaStream encoding;
}
