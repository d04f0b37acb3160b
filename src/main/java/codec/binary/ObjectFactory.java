/*
 * A Composite whose getContentBytes returns the first delegate's getContentBytes result, or null
 * with no delegates; getText gives this for self() and getContent a fresh empty instance for
 * newInstance().
 */
package codec.binary;

import java.util.Iterator;

public class ObjectFactory extends Composite {


    public ObjectFactory getContent() {
        return new ObjectFactory();
    }

    public ObjectFactory getText() {
        return this;
    }

    // Returns the result of the first delegate only.
    public Object getContentBytes() {
        Iterator iterator = getDelegates().iterator();
        // Recursion ends at a delegate with no delegates of its own, which returns null.
        if (iterator.hasNext()) return ((ObjectFactory) iterator.next()).getContentBytes();
        return null;
    }
    @Override
    public Composite self() {
        return getText();
    }
    @Override
    public Composite newInstance() {
        return getContent();
    }
}
