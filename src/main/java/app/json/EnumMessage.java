package app.json;

import codec.binary.ValueHolder;

/**
 * Holds a HandshakeMode as its value.
 */
public class EnumMessage extends ValueHolder {
    public EnumMessage() {
    };

    public EnumMessage(HandshakeMode val) { super(val);}
    /**
     * Converts the int through HandshakeMode.getByValue.
     */
    public EnumMessage(int val) { super(HandshakeMode.getByValue((int)val));}

    public HandshakeMode getValue() {
        return (HandshakeMode)value;
    }
    public void setValue(HandshakeMode val) {
        value = val;
    }
}
