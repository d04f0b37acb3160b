package codec.binary;

/**
 * Pairs a handler with the argument it will be called with.
 */
public class Callback {
private Callback2 handler;

private Object argument;

public Callback(final Callback2 handler, final Object argument) {
    super();

    this.setHandler(handler);
    this.setArgument(argument);
}

public void run() {
    // With no handler set, run does nothing.
    if (this.getHandler() != null) {
        this.getHandler().invoke(this.getArgument());
    }
}

public Callback2 getHandler() {
    return this.handler;
}

public Object getArgument() {
    return this.argument;
}

public void setHandler(final Callback2 handler) {
    this.handler = handler;
}

public void setArgument(final Object argument) {
    this.argument = argument;
}

}
