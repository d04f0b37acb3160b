/*
 * A merged group of factories whose create asks only the first delegate.
 */
package codec.binary;

import java.util.Iterator;

/**
 * A one-argument function that can be merged with others; a merged group returns the first
 * member's result.
 */
@SuppressWarnings("rawtypes")
public class ClientFactory extends Composite {
public Object create(final Object argument) {
    Iterator iterator = this.getDelegates().iterator();
    // Later delegates are never consulted, and a group with no delegates returns null.
    if (iterator.hasNext()) {
        return ((ClientFactory) iterator.next()).create(argument);
    }
    return null;
}

@Override
public Composite self() {
    return this;
}

@Override
public Composite newInstance() {
    return new ClientFactory();
}

}
