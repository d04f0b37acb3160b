package codec.binary;

/**
 * Runs a Callback2 on a thread of its own; the callback gets this runner as its argument. The
 * begin and end hooks mark the loops that a body runs and do nothing here.
 */
public class TaskRunner {
private final Callback2 body;

private final Thread thread;

private Object state;

public TaskRunner(final Callback2 body) {
    this(body, false);
}

public TaskRunner(final Callback2 body, final boolean background) {
    this.body = body;
    this.thread = new Thread(new Runnable() {
        public void run() {
            TaskRunner.this.body.invoke(TaskRunner.this);
        }
    });
    this.thread.setDaemon(background);
}

public void start() {
    this.thread.start();
}

public void execute() {
    this.start();
}

public Object getState() {
    return this.state;
}

public void setState(final Object value) {
    this.state = value;
}

public void setBackground(final boolean value) {
    this.thread.setDaemon(value);
}

public void setDaemon(final boolean value) {
    this.setBackground(value);
}

public void begin() {
}

public void end() {
}

public void beginLoop() {
}

public void endLoop() {
}

public void beginIteration() {
}

public void endIteration() {
}

public void beginCycle() {
}

public void endCycle() {
}

public static void sleep(final int milliseconds) {
    try {
        Thread.sleep(milliseconds);
    } catch (InterruptedException ex) {
        Thread.currentThread().interrupt();
    }
}

/**
 * Checks a count handed to a task: it may not be negative.
 */
public static void validate(final int number) {
    if (number < 0) {
        throw new IllegalArgumentException(Messages.format("Invalid count {0}.", (Object) IntegerFormatter.format(number)));
    }
}

}
