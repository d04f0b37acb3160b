package codec.binary.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import java.util.ArrayList;
import java.util.List;

/**
 * The device audio engine's capture side, on Android's AudioRecord: records 16-bit PCM from the
 * microphone on its own thread and hands each buffer of getBufferSize() milliseconds to the
 * listener. The device runs at the requested sample rate when it can, otherwise at the first of
 * 48000, 44100, 16000 and 8000 Hz that opens; getDeviceSampleRate() tells which.
 */
public class NativeAudioCapturer {
    private static int defaultSampleRate = 48000;
    private static boolean echoCanceller = true;
    private static boolean noiseSuppressor = true;
    private static boolean autoGainControl = true;
    private static boolean lowLatency = false;

    private final Context context;
    private AudioCaptureListener listener;
    private int bufferSize = 20;
    private int deviceIndex = -1;
    private int channels = 1;
    private int sampleRate = defaultSampleRate;
    private int deviceSampleRate;
    private volatile boolean recording;
    private volatile boolean muted;
    private volatile boolean paused;
    private AudioRecord record;
    private Thread thread;
    private final List<AudioEffect> effects = new ArrayList<AudioEffect>();

    public NativeAudioCapturer(Context context) {
        this.context = context;
    }

    public static int getDefaultSampleRate() {
        return defaultSampleRate;
    }

    public static void setDefaultSampleRate(int value) {
        defaultSampleRate = value;
    }

    public static boolean isEchoCanceller() {
        return echoCanceller;
    }

    public static void setNoiseSuppressor(boolean value) {
        noiseSuppressor = value;
    }

    public static boolean isNoiseSuppressor() {
        return noiseSuppressor;
    }

    public static void setAutoGainControl(boolean value) {
        autoGainControl = value;
    }

    public static boolean isAutoGainControl() {
        return autoGainControl;
    }

    /** With low latency each buffer holds 10 ms instead of getBufferSize(). */
    public static void setLowLatency(boolean value) {
        lowLatency = value;
    }

    /** Milliseconds of audio in each buffer handed to the listener. */
    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int value) {
        bufferSize = value;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean value) {
        if (value) {
            startCapture();
        } else {
            stopCapture();
        }
    }

    /** A muted capturer delivers silence. */
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean value) {
        muted = value;
    }

    /** A paused capturer keeps recording but delivers nothing. */
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    /** Index into the input devices, or -1 for the system's default. */
    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int value) {
        deviceIndex = value;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int value) {
        channels = value;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int value) {
        sampleRate = value;
    }

    /** The rate the device records at: the requested rate until capture starts. */
    public int getDeviceSampleRate() {
        return record == null ? sampleRate : deviceSampleRate;
    }

    public String getDeviceName() {
        AudioDeviceInfo[] devices = inputDevices();
        if (deviceIndex >= 0 && deviceIndex < devices.length) {
            return devices[deviceIndex].getProductName().toString();
        }
        return "Default";
    }

    public void setListener(AudioCaptureListener value) {
        listener = value;
    }

    /**
     * Opens the microphone and starts the capture thread. Returns false, after logging, when no
     * rate can be opened or the device fails to start.
     */
    public synchronized boolean startCapture() {
        if (recording) {
            return true;
        }
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        for (int rate : new int[] { sampleRate, 48000, 44100, 16000, 8000 }) {
            int minSize = AudioRecord.getMinBufferSize(rate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            if (minSize <= 0) {
                continue;
            }
            try {
                AudioRecord candidate = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate, channelMask,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4 * chunkBytes(rate)));
                if (candidate.getState() == AudioRecord.STATE_INITIALIZED) {
                    record = candidate;
                    deviceSampleRate = rate;
                    break;
                }
                candidate.release();
            } catch (RuntimeException e) {
                log(3, "Could not open audio capture at " + rate + "Hz: " + e);
            }
        }
        if (record == null) {
            log(3, "No audio capture format could be opened.");
            return false;
        }
        AudioDeviceInfo[] devices = inputDevices();
        if (deviceIndex >= 0 && deviceIndex < devices.length) {
            record.setPreferredDevice(devices[deviceIndex]);
        } else {
            deviceIndex = -1;
        }
        addEffects(record.getAudioSessionId());
        try {
            record.startRecording();
        } catch (RuntimeException e) {
            log(3, "Could not start audio capture: " + e);
            release();
            return false;
        }
        log(0, "Audio capture started: " + deviceSampleRate + "Hz, " + channels + " channel(s).");
        recording = true;
        final AudioRecord source = record;
        final int size = chunkBytes(deviceSampleRate);
        thread = new Thread(new Runnable() {
            public void run() {
                capture(source, size);
            }
        }, "NativeAudioCapturer");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /** Stops the capture thread and closes the microphone. */
    public synchronized void stopCapture() {
        recording = false;
        if (thread != null) {
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            thread = null;
        }
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                log(2, "Audio capture was not recording: " + e);
            }
            log(0, "Audio capture stopped.");
        }
        release();
    }

    /** Frees the microphone and the effects; capture can be started again later. */
    public synchronized void release() {
        recording = false;
        for (AudioEffect effect : effects) {
            effect.release();
        }
        effects.clear();
        if (record != null) {
            record.release();
            record = null;
        }
    }

    private void capture(AudioRecord source, int size) {
        while (recording) {
            byte[] data = new byte[size];
            int read = source.read(data, 0, size);
            if (read < 0) {
                log(3, "Audio capture read failed: " + read);
                synchronized (this) {
                    if (record == source) {
                        stopCapture();
                    }
                }
                break;
            }
            AudioCaptureListener target = listener;
            if (read == 0 || paused || target == null) {
                continue;
            }
            if (muted) {
                java.util.Arrays.fill(data, (byte) 0);
            }
            AudioBuffer buffer = new AudioBuffer();
            buffer.setData(data);
            buffer.setOffset(0);
            buffer.setLength(read);
            target.onAudioCaptured(buffer);
        }
    }

    private int chunkBytes(int rate) {
        int millis = lowLatency ? 10 : bufferSize;
        return rate * channels * 2 * millis / 1000;
    }

    private void addEffects(int session) {
        try {
            if (echoCanceller && AcousticEchoCanceler.isAvailable()) {
                addEffect(AcousticEchoCanceler.create(session));
            }
            if (noiseSuppressor && NoiseSuppressor.isAvailable()) {
                addEffect(NoiseSuppressor.create(session));
            }
            if (autoGainControl && AutomaticGainControl.isAvailable()) {
                addEffect(AutomaticGainControl.create(session));
            }
        } catch (RuntimeException e) {
            log(2, "Could not set up audio capture effects: " + e);
        }
    }

    private void addEffect(AudioEffect effect) {
        if (effect != null) {
            effect.setEnabled(true);
            effects.add(effect);
        }
    }

    private AudioDeviceInfo[] inputDevices() {
        AudioManager manager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager == null ? new AudioDeviceInfo[0] : manager.getDevices(AudioManager.GET_DEVICES_INPUTS);
    }

    /** 0 info, 2 warning, 3 error. */
    private void log(int level, String message) {
        AudioCaptureListener target = listener;
        if (target == null) {
            return;
        }
        if (level == 0) {
            target.logInfo(message);
        } else if (level == 2) {
            target.logWarning(message);
        } else {
            target.logError(message);
        }
    }
}
