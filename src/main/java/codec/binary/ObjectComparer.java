package codec.binary;

/**
 * Reports every pair as equal.
 */
public class ObjectComparer {
public int compare(final Object item1, final Object item2) {
    return 0;
}

}
