/*
 * A Composite whose invokeFirst hands four arguments to the first delegate and returns its result,
 * or null with no delegates. self() gives this and newInstance() a fresh empty ChainedCall4; every
 * delegate must be a ChainedCall4 because of the cast.
 */
package codec.binary;

import java.util.Iterator;

public class ChainedCall4 extends Composite {


    public ChainedCall4 getEncoded() {
        return new ChainedCall4();
    }

    public ChainedCall4 getContentBytes() {
        return this;
    }

    // Returns the result of the first delegate only.
    public Object invokeFirst(Object arg1, Object arg2, Object arg3, Object arg4) {
        Iterator iterator = getDelegates().iterator();
        // The call recurses down the first-delegate chain until a delegate with an empty list
        // returns null.
        if (iterator.hasNext()) return ((ChainedCall4) iterator.next()).invokeFirst(arg1, arg2, arg3, arg4);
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
