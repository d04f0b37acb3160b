package codec.binary;

import java.util.Iterator;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
})
public class FirstResultGroup extends Composite {
public FirstResultGroup create() {
    return new FirstResultGroup();
}

public FirstResultGroup asSelf() {
    return this;
}

public Object firstResult(final Object item1, final Object item2) {
    Iterator iterator = this.getDelegates().iterator();
    // Only the first delegate is used; an empty group yields null.
    if (iterator.hasNext()) {
        return ((FirstResultGroup) iterator.next()).firstResult(item1, item2);
    }
    return null;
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
