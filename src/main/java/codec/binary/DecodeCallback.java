package codec.binary;

/**
 * Mutable holder used as an out-parameter by the tryParse methods and MapUtil.getInto.
 */
public class DecodeCallback{
    public Object value;

    public DecodeCallback(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }

    public void set(Object value) {
        setValue(value);
    }

    public void accept(Object value) {
        setValue(value);
    }
}
