package codec.binary;

/**
 * A one-shot timer: start(ms) invokes the callback with the state once the time has passed,
 * unless stop() comes first. Starting again replaces a pending run.
 */
public class Timer {
    private final Callback2 callback;
    private final Object state;
    private java.util.Timer timer;

    public Timer(Callback2 callback, Object state) {
        this.callback = callback;
        this.state = state;
    }

    public synchronized void start(int milliseconds) {
        stop();
        timer = new java.util.Timer("Timer", true);
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                callback.invoke(state);
            }
        }, Math.max(0, milliseconds));
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
