/*
 * Runs the start and handleChannels hooks at most once each, through startOnce and
 * handleChannelsOnce. Each is guarded by its own lock and flag, and each returns false when it has
 * already run. Handling channels marks the listener stopped for good. The flag is set before the
 * hook, so a hook that throws still counts as done.
 */
package app.layout;

abstract class AbstractChannelListener
extends LossSimulator {
    private boolean started = false;
    private boolean stopped = false;
    private Object startLock = new Object();
    private Object stopLock = new Object();

    protected AbstractChannelListener() {
    }

    public abstract void start();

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

    public boolean isStopped() {
        Object object = this.stopLock;
        synchronized (object) {
            return this.stopped;
        }
    }

    public abstract void handleChannels(DataChannelInfoList channels);

    boolean handleChannelsOnce(DataChannelInfoList dataChannelInfoList) {
        Object object = this.stopLock;
        synchronized (object) {
            if (this.stopped) {
                return false;
            }
            this.stopped = true;
            this.handleChannels(dataChannelInfoList);
            return true;
        }
    }

    public abstract int writeFrame(EncodedAudioFrame frame);
}
