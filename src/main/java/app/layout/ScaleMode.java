/*
 * Three scaling modes, each tied to an int code from 1 to 3; a static map built when the enum
 * loads turns a code back into its constant.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ScaleMode {
    Contain(1),
    Cover(2),
    Stretch(3);
    private final int value;
    @SuppressWarnings({"rawtypes"})
    private static final Map BY_VALUE = new HashMap();

    private ScaleMode(int value) {
        this.value = value;
    }

    static {
        for (ScaleMode e : EnumSet.allOf(ScaleMode.class)) {
            BY_VALUE.put(e.getValue(), e);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code that is not in the map, such as 0 or 4.
     */
    public static ScaleMode fromValue(int value) {
        return (ScaleMode) BY_VALUE.get(value);
    }
}
