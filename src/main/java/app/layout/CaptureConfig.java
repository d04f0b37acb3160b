/*
 * Holds one set of audio capture settings and converts it to and from a document string through
 * MessageCodec. AudioSource.applyConfig reads the input buffer, channel count and sample rate from
 * it, then hands the whole object to the source's configure method. Every other setting is a plain
 * mutable field with no checks.
 */
package app.layout;

import codec.binary.IntValue;
import codec.binary.LazyValue;

public class CaptureConfig extends LazyValue
{
    /** Parse a value from a document string. */
    public static CaptureConfig parse(String value)
    {
        // Parsing is done entirely by MessageCodec.parseDevice, and its result is returned as is.
        return MessageCodec.parseDevice(value);
    }

    /**
     * AudioSource.applyConfig copies this into the source's target sample rate before calling
     * configure.
     */
    public int getSampleRate()
    {
        return sampleRate;
    }

    private int sampleRate;

    public int getChannels()
    {
        return channels;
    }

    private int channels;

    /**
     * AudioSource.applyConfig stores this object as the source's target device.
     */
    public IntValue getInputBuffer()
    {
        return inputBuffer;
    }

    /**
     * Starts as a new IntValue rather than null, so a config that is never given one still hands
     * an object to applyConfig.
     */
    private IntValue inputBuffer = new IntValue();

    public LocalMediaStream getFormat()
    {
        return format;
    }

    private LocalMediaStream format;

    public boolean isEnabled()
    {
        return enabled;
    }

    private boolean enabled;

    public int getBufferSize()
    {
        return bufferSize;
    }

    private int bufferSize;

    public IntValue getOutputBuffer()
    {
        return outputBuffer;
    }

    private IntValue outputBuffer = new IntValue();

    public int getBitrate()
    {
        return bitrate;
    }

    private int bitrate;

    public int getLatency()
    {
        return latency;
    }

    private int latency;

    public int getGain()
    {
        return gain;
    }

    private int gain;

    public void setSampleRate(int value)
    {
        sampleRate = value;
    }

    public void setChannels(int value)
    {
        channels = value;
    }

    public void setInputBuffer(IntValue value)
    {
        inputBuffer = value;
    }

    public void setFormat(LocalMediaStream value)
    {
        format = value;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public void setBufferSize(int value)
    {
        bufferSize = value;
    }

    public void setOutputBuffer(IntValue value)
    {
        outputBuffer = value;
    }

    public void setBitrate(int value)
    {
        bitrate = value;
    }

    public void setLatency(int value)
    {
        latency = value;
    }

    public void setGain(int value)
    {
        gain = value;
    }

    /** Serialize the value to a document string. */
    public static String toJson(CaptureConfig value)
    {
        // Inverse of parse. MessageCodec.formatDevice does the formatting.
        return MessageCodec.formatDevice(value);
    }

    /** Serialize the value to a document string. */
    public String serialize()
    {
        return toJson(this);
    }
}
