/*
 * Defines three combine modes, each tied to an integer code from 1 to 3. fromValue maps a code
 * back to its mode through a map that the static initializer fills.
 */
package codec.binary;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides combine modes.
 */
public enum CombineMode {

    Additive (1),

    Constant (2),

    None (3);

    /**
     * Gets the numeric value.
     * @return The value as an integer.
     */
    public int getValue() {
        return value;
    }

    private final int value;

    private CombineMode(int value) {
        this.value = value;
    }


    /**
     * Returns null for a code with no mode, such as 0 or 4.
     */
    public static CombineMode fromValue(int value) {
        return byValue.get(value);
    }


    private static final Map<Integer, CombineMode> byValue;

    static {
        byValue = new HashMap<Integer, CombineMode>();
        for (CombineMode val : EnumSet.allOf(CombineMode.class)) {
            byValue.put(val.getValue(), val);
        }
    }

}
