/*
 * Plain holder of capture settings with no checks. The defaults give a 640x480 capture at 30
 * frames a second on the 90 kHz RTP video clock, the same rate FrameCodec.getDefaultClockRate
 * returns. Audio is off, with zero channels and a zero clock rate, until set. The last three
 * fields are carried as untyped objects, and a FrameHolder is filled from them when a preview
 * starts.
 */
package app.layout;

import codec.binary.IntValue;

/**
 * Video capture settings, the video counterpart of CaptureConfig: device, frame size and rate,
 * the RTP clock rate and the audio that goes with it. VideoSource.applyConfig reads it.
 */
public class ChannelSession
{
    /**
     * Each session starts with its own IntValue. The setter replaces the object itself, so a value
     * passed in stays shared with the caller.
     */
    private IntValue deviceNumber = new IntValue();
    private int width = 640;
    private int height = 480;
    private int frameRate = 30;
    /**
     * Ticks per second of the RTP timestamps, not the frame rate.
     */
    private int clockRate = 90000;
    private boolean audio;
    private IntValue audioDeviceNumber = new IntValue();
    private int audioChannels;
    private int audioClockRate;
    private Object format;
    private Object settings;
    private Object listener;

    public IntValue getDeviceNumber() { return deviceNumber; }
    public void setDeviceNumber(IntValue value) { deviceNumber = value; }
    public int getWidth() { return width; }
    public void setWidth(int value) { width = value; }
    public int getHeight() { return height; }
    public void setHeight(int value) { height = value; }
    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int value) { frameRate = value; }
    public int getClockRate() { return clockRate; }
    public void setClockRate(int value) { clockRate = value; }
    public boolean isAudio() { return audio; }
    public void setAudio(boolean value) { audio = value; }
    public IntValue getAudioDeviceNumber() { return audioDeviceNumber; }
    public void setAudioDeviceNumber(IntValue value) { audioDeviceNumber = value; }
    public int getAudioChannels() { return audioChannels; }
    public void setAudioChannels(int value) { audioChannels = value; }
    public int getAudioClockRate() { return audioClockRate; }
    public void setAudioClockRate(int value) { audioClockRate = value; }
    /** The stream the capture belongs to. */
    public Object getFormat() { return format; }
    public void setFormat(Object value) { format = value; }
    /** What the preview is shown in. */
    public Object getSettings() { return settings; }
    public void setSettings(Object value) { settings = value; }
    /** Told when the preview starts. */
    public Object getListener() { return listener; }
    public void setListener(Object value) { listener = value; }
}
