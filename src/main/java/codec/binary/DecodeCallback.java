/*
 * A mutable box used as an out-parameter: get, getValue and the public field read the value, while
 * set, setValue and accept replace it.
 */
package codec.binary;

public class DecodeCallback<T>{
    public T value;

    public DecodeCallback(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        setValue(value);
    }

    public void accept(T value) {
        setValue(value);
    }
}
