package codec.binary.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * The device audio engine's playback side, on Android's AudioTrack: plays 16-bit PCM written to
 * it. The track runs at the device's native output rate (getDeviceSampleRate()), so callers
 * resample from getSampleRate() when the two differ, and with getChannelCount() channels.
 */
public class NativeAudioRenderer {
    private static int bufferSize = 100;

    private AudioRenderListener listener;
    private int channelCount;
    private int channels;
    private int sampleRate;
    private int deviceSampleRate;
    private AudioTrack track;

    /** Milliseconds of audio the track buffers. */
    public static int getBufferSize() {
        return bufferSize;
    }

    public static void setBufferSize(int value) {
        bufferSize = value;
    }

    /** Channels of the track: the count set here, or else the count given to open. */
    public int getChannelCount() {
        return channelCount > 0 ? channelCount : channels;
    }

    public void setChannelCount(int value) {
        channelCount = value;
    }

    /** Channels of the audio given to open. */
    public int getChannels() {
        return channels;
    }

    /** Sample rate of the audio given to open. */
    public int getSampleRate() {
        return sampleRate;
    }

    public int getDeviceSampleRate() {
        return deviceSampleRate;
    }

    /** Opens a track for audio of the given channels and rate and starts playing it. */
    public void open(AudioRenderListener listener, int channels, int sampleRate) {
        this.listener = listener;
        this.channels = channels;
        this.sampleRate = sampleRate;
        deviceSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_VOICE_CALL);
        if (deviceSampleRate <= 0) {
            deviceSampleRate = sampleRate;
        }
        int outChannels = getChannelCount();
        int mask = outChannels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minSize = AudioTrack.getMinBufferSize(deviceSampleRate, mask, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(deviceSampleRate)
                        .setChannelMask(mask)
                        .build())
                .setBufferSizeInBytes(Math.max(minSize, deviceSampleRate * outChannels * 2 * bufferSize / 1000))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        track.play();
        listener.logInfo("Audio render started: " + deviceSampleRate + "Hz, " + outChannels + " channel(s).");
    }

    /** Stops and frees the track. */
    public void close() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
            if (listener != null) {
                listener.logInfo("Audio render stopped.");
            }
        }
    }

    /** Plays the buffer's bytes; blocks while the track's buffer is full. */
    public void write(AudioBuffer buffer) {
        AudioTrack target = track;
        if (target == null) {
            if (listener != null) {
                listener.logWarning("Audio render is not open.");
            }
            return;
        }
        int written = target.write(buffer.getData(), buffer.getOffset(), buffer.getLength());
        if (written < 0) {
            listener.logError("Audio render write failed: " + written);
        }
    }
}
