/*
 * Two orientations numbered 1 and 2. A static map built when the enum loads turns a number back
 * into its constant, and fromValue returns null for any other number.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Orientation {
    Horizontal(1),
    Vertical(2);

    Orientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private final int value;

    public static Orientation fromValue(int value) {
        return (Orientation) BY_VALUE.get(value);
    }

    private static final Map BY_VALUE;

    static {
        BY_VALUE = new HashMap();
        for (Orientation s : EnumSet.allOf(Orientation.class))
            BY_VALUE.put(s.getValue(), s);
    }
}
