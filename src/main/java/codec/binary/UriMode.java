/*
 * Three URI kinds, each tied to a fixed int from 0 to 2 that getValue returns.
 */
package codec.binary;

public enum UriMode {
    RelativeOrAbsolute(0),
    Absolute(1),
    Relative(2);

    private final int value;
    private UriMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
