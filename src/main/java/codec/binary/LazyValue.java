/*
 * Tracks a lazily loaded string with separate loading and loaded flags; subclasses raise the
 * loading flag, and storing a value ends loading.
 */
package codec.binary;

public abstract class LazyValue {

    private String value;
    private boolean loading;
    private boolean loaded;

    protected boolean isLoading() {
        return loading;
    }

    boolean isLoaded() {
        return loaded;
    }

    String getValue() {
        return value;
    }

    protected LazyValue() {
        setLoaded(false);
        setLoading(false);
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Same as setLoading: a changed value makes toJsonBean write the JSON again.
     */
    protected void markChanged(boolean changed) {
        setLoading(changed);
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Storing a value always leaves the object loaded and not loading, even when the stored value
     * is null.
     */
    void setValue(String value) {
        this.value = value;
        setLoaded(true);
        setLoading(false);
    }
}
