/*
 * A Composite whose invokeFirst hands six arguments to the first delegate and returns its result,
 * or null with no delegates. self() gives this and newInstance() a fresh empty ChainedCall6; every
 * delegate must be a ChainedCall6 because of the cast, or it throws ClassCastException.
 */
package codec.binary;

import java.util.Iterator;

public class ChainedCall6 extends Composite {


    public ChainedCall6 getEncoded() {
        return new ChainedCall6();
    }

    public ChainedCall6 getContentBytes() {
        return this;
    }

    // Returns the result of the first delegate only.
    public Object invokeFirst(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        Iterator iterator = getDelegates().iterator();
        // The call recurses down the first-delegate chain until a delegate with an empty list
        // returns null.
        if (iterator.hasNext()) return ((ChainedCall6) iterator.next()).invokeFirst(arg1, arg2, arg3, arg4, arg5, arg6);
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
