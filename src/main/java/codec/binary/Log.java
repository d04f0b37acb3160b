/*
 * A static front end for logging. Every call reads the single volatile logger field and passes a
 * level and text to it, doing nothing when the field is null. The formatted variants build their
 * text with Messages.format before writing, and the many short names are aliases that pick a fixed
 * level. Level filtering itself happens in the Logger.
 */
package codec.binary;

/**
 * Writes messages through the installed Logger. A message with arguments has its {0}, {1} ...
 * placeholders replaced first (see Messages.format).
 */
public class Log {
/**
 * Starts as a ConsoleLogger. setLogger(null) turns all logging off and makes isEnabled() false.
 */
private static volatile Logger logger = new ConsoleLogger();

public static Logger getLogger() {
    return logger;
}

public static void setLogger(final Logger value) {
    logger = value;
}

public static boolean isEnabled() {
    return logger != null;
}

public static boolean isEnabled(final LogLevel level) {
    // The logger is read once into a local, so the null check and the call use the same logger
    // even if setLogger runs meanwhile.
    Logger current = logger;
    return current != null && current.isEnabled(level);
}

public static boolean isVerboseEnabled() {
    return isEnabled(LogLevel.Verbose);
}

public static boolean isDebugEnabled() {
    return isEnabled(LogLevel.Debug);
}

public static boolean isInfoEnabled() {
    return isEnabled(LogLevel.Info);
}

public static boolean isWarnEnabled() {
    return isEnabled(LogLevel.Warn);
}

public static void write(final LogLevel level, final String message) {
    Logger current = logger;
    if (current != null) {
        current.logMessage(level, message);
    }
}

public static void write(final LogLevel level, final String message, final Exception exception) {
    Logger current = logger;
    if (current != null) {
        // A null exception falls back to a plain message, so callers need not choose the overload.
        if (exception == null) {
            current.logMessage(level, message);
        } else {
            current.logError(level, message, exception);
        }
    }
}

public static void verbose(final String message) { write(LogLevel.Verbose, message); }

/**
 * The cast passes the array as the argument list rather than as one argument.
 */
public static void verbose(final String format, final String[] args) { write(LogLevel.Verbose, Messages.format(format, (Object[]) args)); }

/**
 * trace writes at Verbose, log and debug at Debug, notice at Info and e at Error.
 */
public static void trace(final String message) { verbose(message); }

public static void log(final String message) { write(LogLevel.Debug, message); }

public static void log(final String format, final String[] args) { write(LogLevel.Debug, Messages.format(format, (Object[]) args)); }

public static void log(final String message, final Exception exception) { write(LogLevel.Debug, message, exception); }

public static void debug(final String message) { write(LogLevel.Debug, message); }

public static void debug(final String format, final String[] args) { write(LogLevel.Debug, Messages.format(format, (Object[]) args)); }

public static void debug(final String message, final Exception exception) { write(LogLevel.Debug, message, exception); }

public static void info(final String message) { write(LogLevel.Info, message); }

public static void info(final String format, final String[] args) { write(LogLevel.Info, Messages.format(format, (Object[]) args)); }

public static void info(final String message, final Exception exception) { write(LogLevel.Info, message, exception); }

/**
 * infoFormat and warnFormat do the same as the two-argument info and warn.
 */
public static void infoFormat(final String format, final String[] args) { info(format, args); }

public static void notice(final String message) { info(message); }

public static void warn(final String message) { write(LogLevel.Warn, message); }

public static void warn(final String format, final String[] args) { write(LogLevel.Warn, Messages.format(format, (Object[]) args)); }

public static void warn(final String message, final Exception exception) { write(LogLevel.Warn, message, exception); }

public static void warnFormat(final String format, final String[] args) { warn(format, args); }

public static void error(final String message) { write(LogLevel.Error, message); }

public static void error(final String format, final String[] args) { write(LogLevel.Error, Messages.format(format, (Object[]) args)); }

public static void error(final String message, final Exception exception) { write(LogLevel.Error, message, exception); }

public static void e(final String message) { error(message); }

public static void e(final String format, final String[] args) { error(format, args); }

public static void errorWithCause(final String message, final Throwable cause) {
    // A cause that is not an Exception, such as an Error, is wrapped in a new Exception so the
    // error overload can take it.
    error(message, cause instanceof Exception ? (Exception) cause : new Exception(cause));
}

public static void fatal(final String message) { write(LogLevel.Fatal, message); }

public static void fatal(final String message, final Exception exception) { write(LogLevel.Fatal, message, exception); }

}
