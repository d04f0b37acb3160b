/*
 * Filters by level and leaves the output to subclasses: logMessage and logError check isEnabled,
 * then call the abstract writeMessage or writeError.
 */
package codec.binary;

import java.util.Locale;

/**
 * The base of the loggers that Log writes through. A message passes when its level is at least
 * the logger's level; subclasses say where a line, a message and a message with an exception go.
 */
public abstract class Logger {
/**
 * Defaults to Warn, so Verbose, Debug and Info are dropped until setLevel lowers it.
 */
private LogLevel level = LogLevel.Warn;

public LogLevel getLevel() {
    return this.level;
}

public void setLevel(final LogLevel value) {
    this.level = value;
}

public boolean isEnabled(final LogLevel value) {
    // For example, Error (4) passes at level Warn (3), while Info (2) does not.
    return value.getValue() >= this.level.getValue();
}

public void logMessage(final LogLevel value, final String message) {
    if (this.isEnabled(value)) {
        this.writeMessage(value, message);
    }
}

public void logError(final LogLevel value, final String message, final Exception exception) {
    if (this.isEnabled(value)) {
        this.writeError(value, message, exception);
    }
}

/**
 * The level's name in upper case, padded to five characters when pad is set.
 */
protected String formatLevel(final LogLevel value, final boolean pad) {
    String name = value.name().toUpperCase(Locale.ROOT);
    // Pads to five characters: INFO becomes "INFO ", while VERBOSE is longer and is left as it is.
    return pad ? String.format("%-5s", name) : name;
}

public abstract void writeLine(String message);

protected abstract void writeMessage(LogLevel level, String message);

protected abstract void writeError(LogLevel level, String message, Exception exception);

}
