/*
 * Gives video outputs a started/stopped state and a one-time close, all guarded by one lock.
 * Callers add start and stop listeners through CompositeOps, then call start and stop, which flip
 * the flag under the lock and notify listeners only when the state actually changed. Frames pushed
 * through processFrame reach the subclass's process only while started. tryClose runs close at
 * most once, separately from start and stop.
 */
package app.layout;

import codec.binary.Callback2;
import codec.binary.CompositeOps;

/**
 * Represents an output for video, the counterpart of AudioLine: MediaTrack starts and stops its
 * sinks and hands them frames; process sees a frame only while the sink is started. Start listeners
 * get the sink, stop listeners an AudioHolder holding it.
 */
public abstract class VideoSink extends LossSimulator {
    /**
     * Composite callbacks built by CompositeOps; both start as null, and every raiser checks for
     * null before invoking.
     */
    private Callback2 startListener;
    private Callback2 stopListener;
    /**
     * Guards both started and closed, so start, stop and tryClose each test and flip their flag as
     * one step.
     */
    private final Object startLock = new Object();
    /**
     * Volatile so processFrame and isStarted can read it without taking startLock.
     */
    private volatile boolean started;

    public Callback2 addStartListener(Callback2 callback) {
        startListener = (Callback2) CompositeOps.merge(startListener, callback);
        return callback;
    }

    public Callback2 addStopListener(Callback2 callback) {
        stopListener = (Callback2) CompositeOps.merge(stopListener, callback);
        return callback;
    }

    public void removeStartListener(Callback2 callback) {
        startListener = (Callback2) CompositeOps.split(startListener, callback);
    }

    public void removeStopListener(Callback2 callback) {
        stopListener = (Callback2) CompositeOps.split(stopListener, callback);
    }

    public boolean isStarted() {
        return started;
    }

    /** False when already started. */
    public boolean start() {
        // Only the flag flip is locked, so two concurrent starts cannot both return true.
        // Listeners run after the lock is released.
        synchronized (startLock) {
            if (started)
                return false;
            started = true;
        }
        // Read once into a local so a concurrent removeStartListener cannot null the field between
        // the check and the call.
        Callback2 callback = startListener;
        if (callback != null) {
            callback.invoke(this);
        }
        return true;
    }

    /** False when not started. */
    public boolean stop() {
        synchronized (startLock) {
            if (!started)
                return false;
            started = false;
        }
        Callback2 callback = stopListener;
        if (callback != null) {
            AudioHolder event = new AudioHolder();
            event.setValue(this);
            callback.invoke(event);
        }
        return true;
    }

    /** Renders or sends one frame. */
    public abstract void process(VideoFrame frame);

    /** Hands the frame to process while started. */
    public void processFrame(VideoFrame frame) {
        // A frame arriving while stopped is dropped without error. The read is unlocked, so a
        // frame racing with stop may still reach process once.
        if (started) {
            process(frame);
        }
    }

    /**
     * Prepares the sink for a link's video before frames arrive, as AudioLine.tryOpen does for
     * audio. Sinks with nothing to prepare keep this default.
     */
    public void initialize(FrameHolder startInfo) {
    }

    /**
     * The view that shows this sink's video, which a layout places for the remote peer; null for
     * a sink without one.
     */
    public Object getValue() {
        return null;
    }

    private boolean closed;

    /** Closes the sink once; later calls return false. */
    boolean tryClose() {
        // Uses the same lock as start and stop but leaves started untouched, so a closed sink can
        // still be started. close runs outside the lock, and only on the first call.
        synchronized (startLock) {
            if (closed)
                return false;
            closed = true;
        }
        close();
        return true;
    }

    /** Frees what the sink holds; nothing by default. */
    protected void close() {
    }
}
