/*
 * Runs a callback once when a timer fires, unless cancel comes first. The timer's callback and
 * cancel both go through the synchronized finish, where only the first caller finds done false, so
 * the callback runs at most once.
 */
package net.oblerex;

import codec.binary.Callback2;
import codec.binary.Timer;

/**
 * The timeout of one conference link: once started, it fires the callback with the link unless it
 * is cancelled first. A negative timeout never fires.
 */
class LinkLock
{
    private final Timer timer;
    private boolean done;

    LinkLock(final Callback2 callback, MediaTrack link)
    {
        this.timer = new Timer(new Callback2()
        {
            @Override
            public void invoke(Object state)
            {
                if (finish())
                {
                    callback.invoke(state);
                }
            }
        }, link);
    }

    void start(int timeout)
    {
        // A negative timeout leaves the timer unstarted, so only cancel can ever set done.
        if (timeout >= 0)
        {
            timer.start(timeout);
        }
    }

    /**
     * Returns false when the timeout has already fired (or the lock was cancelled before).
     */
    boolean cancel()
    {
        timer.stop();
        return finish();
    }

    private synchronized boolean finish()
    {
        if (done)
        {
            return false;
        }
        done = true;
        return true;
    }
}
