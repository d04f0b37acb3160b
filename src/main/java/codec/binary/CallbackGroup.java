package codec.binary;

import java.util.ArrayList;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class CallbackGroup extends Composite {
public CallbackGroup create() {
    return new CallbackGroup();
}

public CallbackGroup asSelf() {
    return this;
}

public void dispatch(final Object item1, final Object item2) {
    // Every delegate must be a CallbackGroup; other types fail the cast.
    for (CallbackGroup w : (ArrayList<CallbackGroup>) this.getDelegates()) {
        w.dispatch(item1, item2);
    }
}

@Override
public Composite self() {
    return this.asSelf();
}

@Override
public Composite newInstance() {
    return this.create();
}

}
