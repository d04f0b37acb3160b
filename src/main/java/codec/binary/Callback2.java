/*
 * Runs a merged group of one-argument actions by walking the delegate list from Composite and
 * invoking each one with the same argument.
 */
package codec.binary;

import java.util.ArrayList;

/**
 * A one-argument action that can be merged with others; invoking a merged group invokes each
 * member in order. T names the argument type for readers (BaseLink and Conference write
 * Callback2<StateMessage> ...); invoke takes any Object.
 */
@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class Callback2<T> extends Composite {
public void invoke(final Object argument) {
    // Every delegate must be a Callback2; other types fail the cast.
    for (Callback2 delegate : (ArrayList<Callback2>) this.getDelegates()) {
        // Delegates run in list order, and an exception from one stops the loop, so later members
        // are not invoked. An empty group does nothing.
        delegate.invoke(argument);
    }
}

@Override
public Composite self() {
    return this;
}

@Override
public Composite newInstance() {
    return new Callback2();
}

}
