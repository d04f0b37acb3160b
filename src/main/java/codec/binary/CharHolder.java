package codec.binary;

/**
 * Mutable box for one char, starting at zero when built with no value.
 */
public class CharHolder {
private char value;

public CharHolder() {
    // Default Constructor
}

public CharHolder(final char value) {
    this.setValue(value);
}

public char getValue() {
    return this.value;
}

public void setValue(final char value) {
    this.value = value;
}

}
