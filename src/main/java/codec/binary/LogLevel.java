/*
 * Levels are ordered by a number from 0 to 5. Logger.isEnabled compares these numbers, not the
 * enum order.
 */
package codec.binary;

/**
 * Log levels, from the most detailed to the most severe.
 */
public enum LogLevel {
    Verbose(0),
    Debug(1),
    Info(2),
    Warn(3),
    Error(4),
    Fatal(5);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
