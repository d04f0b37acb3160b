/*
 * Wraps a Timer so that a flag tracks whether a retransmission wait is armed. start and stop
 * change the flag and drive the timer under this object's lock. On expiry the timer's callback
 * clears the flag, then passes this destination to the owner's callback.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.Timer;

/**
 * A path to the peer with its retransmission timer: start arms the timer for the current RTO,
 * and the expiry callback gets this destination.
 */
class Destination
{
    private final Timer timer;
    private boolean running;

    Destination(final Callback2 onExpired)
    {
        this.timer = new Timer(new Callback2() {
            @Override
            public void invoke(Object state) {
                synchronized (Destination.this) {
                    running = false;
                }
                // The flag is already cleared, so isRunning reports false inside the owner's
                // callback, and that callback may call start again.
                onExpired.invoke(Destination.this);
            }
        }, this);
    }

    public synchronized void start(long rto)
    {
        running = true;
        // The RTO is narrowed to int, so a value above Integer.MAX_VALUE wraps.
        timer.start((int) rto);
    }

    public synchronized void stop()
    {
        running = false;
        timer.stop();
    }

    public synchronized boolean isRunning()
    {
        return running;
    }
}
