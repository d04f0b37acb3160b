/*
 * A Composite whose invokeFirst hands three arguments to the first delegate and returns its
 * result, or null with no delegates. self() gives this and newInstance() a fresh empty
 * ChainedCall3; each delegate must be a ChainedCall3, as the cast requires.
 */
package codec.binary;

import java.util.Iterator;

public class ChainedCall3 extends Composite {


    public ChainedCall3 getEncoded() {
        return new ChainedCall3();
    }

    public ChainedCall3 getContentBytes() {
        return this;
    }

    // Returns the result of the first delegate only.
    public Object invokeFirst(Object arg1, Object arg2, Object arg3) {
        Iterator iterator = getDelegates().iterator();
        // Recursion ends at a delegate with no delegates of its own, which returns null.
        if (iterator.hasNext()) return ((ChainedCall3) iterator.next()).invokeFirst(arg1, arg2, arg3);
        return null;
    }
    @Override
    public Composite self() {
        return getContentBytes();
    }
    @Override
    public Composite newInstance() {
        return getEncoded();
    }
}
