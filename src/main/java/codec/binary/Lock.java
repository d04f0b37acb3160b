/*
 * A thin wrapper over the object's own monitor. signal wakes every waiting thread, and a signal
 * sent while no thread waits is not remembered.
 */
package codec.binary;

/**
 * A monitor that one thread waits on until another signals it.
 */
public class Lock {
public synchronized void signal() {
    this.notifyAll();
}

public synchronized void await() {
    try {
        this.wait();
    } catch (InterruptedException ex) {
        // An interrupt ends the wait, and the interrupt flag is set again for the caller.
        Thread.currentThread().interrupt();
    }
}

/**
 * Waits until signalled or until the milliseconds have passed.
 */
public synchronized void await(final int milliseconds) {
    try {
        // wait(0) would block without limit, so 0 or less becomes 1 ms.
        this.wait(Math.max(1, milliseconds));
    } catch (InterruptedException ex) {
        Thread.currentThread().interrupt();
    }
}

}
