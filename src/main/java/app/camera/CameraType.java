/*
 * Maps the three fit modes to fixed ints in both directions: getValue gives the number, and
 * fromValue looks it up in a table built once when the enum loads, so 2 gives Cover and 0 gives
 * null.
 */
package app.camera;

import java.util.HashMap;
import java.util.Map;

/**
 * How the driver fits the camera image into its view; the values are those of
 * app.layout.ScaleMode, which CaptureInitTask passes in.
 */
public enum CameraType {
    Contain(1),
    Cover(2),
    Stretch(3);

    private static final Map<Integer, CameraType> BY_VALUE = new HashMap<Integer, CameraType>();

    static {
        for (CameraType t : values()) {
            BY_VALUE.put(t.value, t);
        }
    }

    private final int value;

    private CameraType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give null. */
    public static CameraType fromValue(int value) {
        return BY_VALUE.get(value);
    }
}
