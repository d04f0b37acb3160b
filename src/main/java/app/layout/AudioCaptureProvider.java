package app.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import codec.binary.Log;
import lombok.SneakyThrows;

public class AudioCaptureProvider extends AudioSource {
    private Thread captureThread = null;
    boolean capturing2 = false;
    TargetDataLine line = null;
    private String deviceName = null;
    // Set when running in the browser's Safe Mode, where capture may be restricted
    private boolean safeMode = false;

    public boolean isSafeMode() {
        return this.safeMode;
    }

    /**
     * Read by startDevice and openLine, so set it before starting the device.
     */
    public void setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
    }

    @Override
    public void configure(CaptureConfig captureSize2) {
        // Do nothing
    }

    @Override
    @SneakyThrows
    public boolean startDevice() {
        // Try the configured format first, then common sample rates
        // and channel counts until one can be opened.
        int[] formats = { this.getSampleRate(), 48000, 44100, 16000, 8000 };
        int[] channels = { this.getChannels(), 2, 1 };

        // Rates form the outer loop, so every channel count is tried at one rate before moving to
        // the next rate.
        for (int rate : formats) {
            for (int count : channels) {
                try {
                    openLine(rate, count);

                    Log.info(String.format(Locale.getDefault(),
                            "Audio capture: %dHz, %d channels", rate, count));
                    // The first combination that opens wins; its line and capture thread stay
                    // running.
                    return true;

                } catch (Exception e) {
                    Log.info(String.format(Locale.getDefault(),
                            "Audio capture format not supported: %dHz, %d channels",
                            rate, count));
                }
            }
        }

        // Running out of formats throws only in Safe Mode; otherwise the caller just gets false.
        if (this.safeMode) {
            throw new Exception(
                    "Audio capture unavailable while in Safe Mode. "
                            + "Open Safari Preferences / Security / Manage Website Settings / Java "
                            + "and allow this website to run in Unsafe Mode.");
        }

        return false;
    }

    @SneakyThrows
    private void openLine(int candidateSampleRate, int candidateChannels) {
        // Signed 16-bit little-endian PCM
        AudioFormat format = new AudioFormat(candidateSampleRate, 16, candidateChannels, true, false);
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);

        // In Safe Mode an unsupported format means capture is not allowed
        if (AudioSystem.isLineSupported(info) || !this.safeMode) {
            // Selected mixer, if it supports this DataLine type
            Mixer mixer = this.findMixer(info);

            // A null mixer throws, which makes startDevice move on to the next format.
            if (mixer != null) {
                // Buffer holds 100 ms of audio
                int bufferSize = (int) format.getSampleRate() * format.getFrameSize() / 10;

                Log.info(String.format(Locale.getDefault(),
                        "Audio capture: %dHz, %d channels, %d buffer size",
                        candidateSampleRate, candidateChannels, bufferSize));

                this.line = (TargetDataLine) mixer.getLine(info);
                // The line must be open before start; both throw on failure, and startDevice
                // catches that.
                this.line.open(format, bufferSize);
                this.line.start();

                // Check if the channel count needs converting
                boolean convertChannels = candidateChannels != getChannels();

                // Check if input and output should be resampled
                boolean convertSampleRate = candidateSampleRate != this.getSampleRate();
                AudioResampler targetFormat = convertSampleRate
                        ? new AudioResampler(candidateSampleRate, this.getSampleRate())
                        : null;

                CaptureLoop loop = new CaptureLoop(this, bufferSize, convertChannels, targetFormat, candidateChannels);

                // Capture audio in separate thread to avoid blocking the caller.
                this.captureThread = new Thread(loop);

                // Indicate that we are capturing audio
                this.capturing2 = true;
                // capturing2 is set before the thread starts so the loop's first while check sees
                // true.
                this.captureThread.start();

            } else {
                throw new Exception("No audio devices found to support audio format.");
            }

        } else {
            throw new Exception(
                    "Audio capture unavailable while in Safe Mode. "
                            + "Open Safari Preferences / Security / Manage Website Settings / Java "
                            + "and allow this website to run in Unsafe Mode.");
        }
    }

    private Mixer findMixer(DataLine.Info info) {
        // Retrieve the list of devices
        List mixers = this.listMixers();

        // With no capture devices, deviceName is cleared and the caller gets an exception.
        if (mixers.size() == 0) {
            // No devices
            this.deviceName = null;
            return null;
        }

        // Retrieve preconfigured capture device index
        int deviceIndex = 0;

        // An index that is missing or out of range falls back to device 0.
        if (this.getDevice() != null && this.getDevice().hasIndex()
                && this.getDevice().getIndex() < mixers.size()) {
            deviceIndex = this.getDevice().getIndex();
        }

        // Get the info of the selected device
        Mixer.Info mixerInfo = (Mixer.Info) mixers.get(deviceIndex);

        // If this Mixer does not support the line, indicate failure
        // so that other settings can be tried.
        Mixer mixer = AudioSystem.getMixer(mixerInfo);

        // Only the selected device is checked; other mixers are not tried for this format.
        if (mixer.isLineSupported(info)) {
            // Indicate that this device is being used
            this.setDeviceIndex(deviceIndex);
            this.deviceName = mixerInfo.getName();
            return mixer;
        }

        this.deviceName = null;
        return null;
    }

    @Override
    public void stopDevice() {
        // Signal the capture loop to stop
        this.capturing2 = false;

        // Close the capture line
        if (this.line != null) {
            this.line.close();
            this.line = null;
        }
    }

    @Override
    public String getDeviceName() {
        return this.deviceName;
    }

    @Override
    public void onStart() {
        // No-op
    }

    /**
     * Built by listMixers like findMixer, so a position here matches a device index there.
     */
    @Override
    public String[] getDeviceNames() {
        // Retrieve the list of devices
        List mixers = this.listMixers();

        // Convert to string array
        String[] result = new String[mixers.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = ((Mixer.Info) mixers.get(i)).getName();
        }

        return result;
    }

    /**
     * Returns Mixer.Info entries, not mixers; the list may be empty.
     */
    private List listMixers() {
        List matchingMixers = new ArrayList();
        Line.Info targetInfo = new Line.Info(TargetDataLine.class);

        // Filter devices that do not support TargetDataLines
        for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
            Mixer mixer = AudioSystem.getMixer(mixerInfo);

            if (mixer.isLineSupported(targetInfo)) {
                matchingMixers.add(mixerInfo);
            }
        }

        return matchingMixers;
    }
}
