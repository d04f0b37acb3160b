package codec.binary;

public class CompositeOps {
public static Composite merge(final Composite left, final Composite right) {
    // A null side yields the other side unchanged; both null gives null.
    if (left == null) {
        return right;
    }
    if (right == null) {
        return left;
    }
    return left.merge(right);
}

public static Composite split(final Composite left, final Composite right) {
    if (left == null) {
        // Nothing to remove from a null group, so the result is null.
        return null;
    }
    return left.split(right);
}

}
