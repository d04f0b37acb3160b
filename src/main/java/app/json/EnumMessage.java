package app.json;

import codec.binary.ValueHolder;

/**
 * Holds a StatusCode as its value.
 */
public class EnumMessage extends ValueHolder {
    public EnumMessage() {
    };

    public EnumMessage(StatusCode val) { super(val);}
    /**
     * Converts the int through StatusCode.getByValue.
     */
    public EnumMessage(int val) { super(StatusCode.getByValue((int)val));}

    public StatusCode getValue() {
        return (StatusCode)value;
    }
    public void setValue(StatusCode val) {
        value = val;
    }
}
