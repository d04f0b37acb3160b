/*
 * Value holder for a ConnectionType; the int constructor maps the number through
 * ConnectionType.getByValue, and getValue casts the stored value back.
 */
package app.json;

import codec.binary.ValueHolder;

public class NumericMessage extends ValueHolder {
    public NumericMessage() {
    };

    public NumericMessage(ConnectionType val) { super(val);}
    public NumericMessage(int val) { super(ConnectionType.getByValue((int)val));}

    public ConnectionType getValue() {
        return (ConnectionType)value;
    }
    public void setValue(ConnectionType val) {
        value = val;
    }
}
