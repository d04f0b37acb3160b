/*
 * Guards the lifecycle of an audio stream so that each subclass hook runs once per state change.
 * startOnce, deliverOnce, pauseOnce and resumeOnce each flip a flag and call start, deliverFrame,
 * pause or resume while holding that flag's lock, and return false when the state is already
 * reached. Start and finish are one-way. Pause and resume share pauseLock and toggle the same
 * flag. Listeners are combined into one CallbackGroup through CompositeOps, and subclasses call
 * notifyListener to hand each encoded frame to it.
 */
package app.layout;

import codec.binary.CallbackGroup;
import codec.binary.CompositeOps;

abstract class AbstractAudioStream
extends LossSimulator {
	private boolean finished = false;
    private boolean paused = false;
    private boolean started = false;
    private Object finishLock = new Object();
    private Object pauseLock = new Object();
    private Object startLock = new Object();
    private CallbackGroup listener;

    protected AbstractAudioStream() {
    }

    public abstract void start();

    /**
     * The flag is set before start() runs, so a start that throws still leaves the stream marked
     * started, and a second call returns false.
     */
    boolean startOnce() {
        Object object = this.startLock;
        synchronized (object) {
            if (this.started) {
                return false;
            }
            this.started = true;
            this.start();
            return true;
        }
    }

    public boolean isStarted() {
        Object object = this.startLock;
        synchronized (object) {
            return this.started;
        }
    }

    public boolean isFinished() {
        Object object = this.finishLock;
        synchronized (object) {
            return this.finished;
        }
    }

    public boolean isPaused() {
        Object object = this.pauseLock;
        synchronized (object) {
            return this.paused;
        }
    }

    public abstract String getDescription();

    public abstract void deliverFrame(FrameSequence sequence);

    /**
     * Nothing here clears finished once it is set, so deliverFrame runs at most once per stream.
     */
    boolean deliverOnce(FrameSequence frameSequence) {
        Object object = this.finishLock;
        synchronized (object) {
            if (this.finished) {
                return false;
            }
            this.finished = true;
            this.deliverFrame(frameSequence);
            return true;
        }
    }

    /**
     * Reads the field once into a local so that the null check and the dispatch use the same
     * group, even if a listener is added or removed in between.
     */
    protected void notifyListener(EncodedAudioFrame encodedAudioFrame) {
        CallbackGroup callbackGroup = this.listener;
        if (callbackGroup != null) {
            callbackGroup.dispatch(this, encodedAudioFrame);
        }
    }

    public CallbackGroup addListener(CallbackGroup handler) {
        this.listener = (CallbackGroup)CompositeOps.merge(this.listener, handler);
        return handler;
    }

    public void removeListener(CallbackGroup handler) {
        this.listener = (CallbackGroup)CompositeOps.split(this.listener, handler);
    }

    public abstract void pause();

    boolean pauseOnce() {
        Object object = this.pauseLock;
        synchronized (object) {
            if (this.paused) {
                return false;
            }
            this.paused = true;
            this.pause();
            return true;
        }
    }

    public abstract void resume();

    /**
     * Runs resume only while paused, so the hooks strictly alternate; for example, pause, pause,
     * resume calls pause once and resume once.
     */
    boolean resumeOnce() {
        Object object = this.pauseLock;
        synchronized (object) {
            if (!this.paused) {
                return false;
            }
            this.paused = false;
            this.resume();
            return true;
        }
    }
}
