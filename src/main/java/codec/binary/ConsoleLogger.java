package codec.binary;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes log lines to standard output; the default level is Warn.
 */
public class ConsoleLogger extends Logger {
public ConsoleLogger() {
    this(LogLevel.Warn);
}

public ConsoleLogger(final LogLevel level) {
    super();
    this.setLevel(level);
}

@Override
public void writeLine(final String message) {
    // Uses a plain \n so the line ending does not depend on the platform.
    System.out.print(message + "\n");
}

@Override
protected void writeMessage(final LogLevel level, final String message) {
    String line = String.format("%s %s", formatLevel(level, true), message);
    this.writeLine(line);
}

@Override
protected void writeError(final LogLevel level, final String message, final Exception exception) {
    StringWriter writer = new StringWriter();
    // Adds the stack trace after the message, in one entry at the same level.
    exception.printStackTrace(new PrintWriter(writer));
    this.writeMessage(level, String.format("%s\n%s", message, writer.toString()));
}

}
