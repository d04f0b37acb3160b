/*
 * A mutable float box, 0 until set, that JsonReader.tryParseFloat writes its result into.
 */
package codec.binary;

public class FloatHolder {
    private float value;

    public FloatHolder() {
    }

    public FloatHolder(float value) {
        this.setValue(value);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
