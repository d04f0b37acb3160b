/*
 * expire may be called from several threads. The flag is cleared under a lock so the callback runs
 * at most once, outside the lock, and isActive reads false from then on.
 */
package codec.binary;

/**
 * One request's state across its sends: active until its response wait times out, when the
 * timeout callback is invoked once with the socket.
 */
public class RequestTracker {
    private final Callback2 timeoutCallback;
    private final LocalSocket socket;
    /**
     * Defaults to 5000 ms until setTimeouts changes it.
     */
    private int timeouts = 5000;
    /**
     * Volatile, so isActive sees a change made on another thread without taking the lock.
     */
    private volatile boolean active = true;

    public RequestTracker(Callback2 timeoutCallback, LocalSocket socket) {
        this.timeoutCallback = timeoutCallback;
        this.socket = socket;
    }

    /** Milliseconds a response is awaited. */
    public int getTimeouts() { return timeouts; }
    public void setTimeouts(int value) { timeouts = value; }

    public boolean isActive() { return active; }

    void expire() {
        synchronized (this) {
            if (!active)
                return;
            active = false;
        }
        if (timeoutCallback != null)
            timeoutCallback.invoke(socket);
    }
}
