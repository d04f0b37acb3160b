/*
 * Fans a six-argument dispatch out to every delegate in list order; self returns this instance and
 * newInstance builds a new one, through the two getters.
 */
package codec.binary;

import java.util.ArrayList;

public class CompositeCallback extends Composite {
    public CompositeCallback getEncoded()
    {
        return new CompositeCallback();
    }

    public CompositeCallback getContentBytes()
    {
        return this;
    }

    public void dispatch(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        // The cast assumes each delegate is a CompositeCallback; any other element raises
        // ClassCastException while iterating.
        for (CompositeCallback delegate : (ArrayList<CompositeCallback>) getDelegates()) {
            delegate.dispatch(arg1, arg2, arg3, arg4, arg5, arg6);
        }
    }

    @Override
    public Composite self() {
        return this.getContentBytes();
    }

    @Override
    public Composite newInstance() {
        return this.getEncoded();
    }
}
