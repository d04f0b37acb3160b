/*
 * Tracks an output line's open, running and started states, each behind its own lock, and leaves
 * the device work to subclasses through open, close and process. tryOpen and tryClose let their
 * abstract call run at most once each. start and stop toggle the started flag and notify merged
 * listener callbacks, and processGain wraps each buffer before handing it to process.
 */
package app.layout;

import codec.binary.Bounds;
import codec.binary.Callback2;
import codec.binary.CompositeOps;
import javax.sound.sampled.LineUnavailableException;

/**
 * Represents an output line for audio.
 */
public abstract class AudioLine extends LossSimulator {

    /**
     * Merges the callback into the composite start listener and returns it, so the same reference
     * can later be passed to removeStartListener.
     */
    public Callback2 addStartListener(Callback2 callback) {
        startListener = (Callback2)CompositeOps.merge(startListener, callback);
        return callback;
    }

    public Callback2 addStopListener(Callback2 callback) {
        stopListener = (Callback2)CompositeOps.merge(stopListener, callback);
        return callback;
    }

    /**
     * Initializes class settings.
     */
    protected AudioLine() {

    }

    /**
     * Closes the line.
     */
    public abstract void close();

    /**
     * The closed flag is set before close(), so a second call returns false and close runs at most
     * once.
     */
    boolean tryClose() {
        synchronized (openLock) {
            if (closed)
                return false;
            closed = true;
            // Clearing open before close() means isOpen already reports false while the subclass
            // is closing.
            open = false;
            close();
            return true;
        }
    }
    private int sampleRate, channels;

    /**
     * Returns sampleRate.
     * @return sampleRate.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns channels.
     * @return channels.
     */
    public int getChannels() {
        return channels;
    }
    private boolean open = false;
    private boolean closed = false;
    private Object openLock = new Object();

    /**
     * Returns open.
     * @return open.
     */
    public boolean isOpen() {
        synchronized (openLock) {
            return open;
        }
    }
    /**
     * Set once by tryOpen under runLock, which keeps later tryOpen calls from calling open again.
     */
    private boolean running = false;
    private Object runLock = new Object();

    /**
     * Returns running.
     * @return running.
     */
    public boolean isRunning() {
        synchronized (runLock) {
            return running;
        }
    }
    private boolean started;
    private Object startLock = new Object();

    /**
     * Returns started.
     * @return started.
     */
    public boolean isStarted() {
        synchronized (startLock) {
            return started;
        }
    }
    /**
     * Volatile so other threads see it without a lock; true only while processGain is running.
     */
    private volatile boolean processing;

    /**
     * Returns processing.
     * @return processing.
     */
    public boolean isProcessing() {
        return processing;
    }

    /**
     * Opens the line in the format provided.
     *
     * @param format the format to play
     */
    public abstract void open(AudioFormatSpec format) throws LineUnavailableException;

    boolean tryOpen(AudioFormatSpec format) throws LineUnavailableException {
        synchronized (runLock) {
            // A second tryOpen returns false without reading the format or calling open.
            if (running)
                return false;
            running = true;
            // Channels and sample rate are stored before open(format), so the subclass can read
            // them through the getters while it opens.
            channels = format.getContentBytes();
            sampleRate = format.getEncoded();
            open(format);
            // openLock is taken inside runLock here, while tryClose takes openLock alone, so the
            // two locks are always acquired in that order.
            synchronized (openLock) {
                open = true;
            }
            return true;
        }
    }
    private float gain = DEFAULT_GAIN;

    /**
     * Returns gain.
     * @return gain.
     */
    public float getGain() {
        return gain;
    }

    public boolean start() {
        // Only the flag change is locked; the listener runs outside startLock, so a listener may
        // call stop or isStarted without blocking.
        synchronized (startLock) {
            if (started)
                return false;
            started = true;
        }
        // The listener is read once into a local, so a concurrent removeStartListener cannot null
        // it between the check and the call.
        Callback2 callback = startListener;
        if (callback != null) {
            AudioEvent event = new AudioEvent();
            event.setLine(this);
            callback.invoke(event);
        }
        return true;
    }

    public void removeStartListener(Callback2 callback) {
        startListener = (Callback2)CompositeOps.split(startListener, callback);
    }

    public void removeStopListener(Callback2 callback) {
        stopListener = (Callback2)CompositeOps.split(stopListener, callback);
    }

    public abstract void process(AudioFrame buffer);

    // Mutes the buffer when started, otherwise applies the gain to its 16-bit samples, then processes it.
    void processGain(AudioFrame buffer) {
        try {
            processing = true;
            if (isStarted()) {
                buffer.mute();
            } else
                if (getGain() != DEFAULT_GAIN)
                for (int i = buffer.getOffset(); i < buffer.getOffset() + buffer.getLength(); i += 2) {
                    // Samples are 16-bit little-endian, hence the step of 2; for example 20000 at
                    // gain 2.0 gives 40000, which is clamped to 32767 before being written back.
                    float value =  LittleEndian.readShort(buffer.getData(), i) * getGain();
                    if (value > Short.MAX_VALUE)
                        value = Short.MAX_VALUE;
                    if (value < Short.MIN_VALUE)
                        value = Short.MIN_VALUE;
                    LittleEndian.writeShort((short)value, buffer.getData(), i);
                }
            process(buffer);
        } finally {
            // Reset in finally, so a failing process call still leaves processing false.
            processing = false;
        }
    }

    /**
     * Sets gain.
     * @param value the new gain.
     */
    public void setGain(float value) {
        gain = Bounds.atLeast(value, 0f);
    }

    public boolean stop() {
        synchronized (startLock) {
            if (!started)
                return false;
            started = false;
        }
        // Same pattern as start, but the stop listener receives a LineEvent rather than an
        // AudioEvent.
        Callback2 callback = stopListener;
        if (callback != null) {
            LineEvent event = new LineEvent();
            event.setLine(this);
            callback.invoke(event);
        }
        return true;
    }
    private Callback2 startListener;
    private Callback2 stopListener;
    private static final float DEFAULT_GAIN = 1f;
}
