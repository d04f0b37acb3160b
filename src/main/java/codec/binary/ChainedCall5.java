/*
 * A Composite whose invokeFirst hands five arguments to the first delegate and returns its result,
 * or null with no delegates. self() gives this and newInstance() a fresh empty ChainedCall5; every
 * delegate must be a ChainedCall5 because of the cast.
 */
package codec.binary;

import java.util.Iterator;

public class ChainedCall5 extends Composite {


    public ChainedCall5 getEncoded() {
        return new ChainedCall5();
    }

    public ChainedCall5 getContentBytes() {
        return this;
    }

    // Returns the result of the first delegate only.
    public Object invokeFirst(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        Iterator iterator = getDelegates().iterator();
        // The call recurses down the first-delegate chain until a delegate with an empty list
        // returns null.
        if (iterator.hasNext()) return ((ChainedCall5) iterator.next()).invokeFirst(arg1, arg2, arg3, arg4, arg5);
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
