/*
 * Keeps a running total across start and stop pairs, measured with System.nanoTime, so ticks are
 * nanoseconds and frequency() returns 1000000000.
 */
package codec.binary;

/**
 * Measures elapsed time in ticks; frequency() is the number of ticks in a second.
 */
public class Stopwatch {
private long started;

private long elapsed;

private boolean running;

public static long frequency() {
    return 1000000000L;
}

public void start() {
    if (!this.running) {
        // A start while already running is ignored, so the first start time stands.
        this.started = System.nanoTime();
        this.running = true;
    }
}

public void stop() {
    if (this.running) {
        // Adds this span to the total; a second stop does nothing.
        this.elapsed += System.nanoTime() - this.started;
        this.running = false;
    }
}

public long elapsedTicks() {
    // While running, the open span counts too: 2 s stopped plus 0.5 s running gives 2500000000
    // ticks.
    return this.running ? this.elapsed + System.nanoTime() - this.started : this.elapsed;
}

}
