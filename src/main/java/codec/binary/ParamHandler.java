package codec.binary;

import java.util.HashMap;

public class ParamHandler {
    /**
     * Leaves the instance and source untouched, and accepts either of them as null.
     */
    public void process(Object instance, HashMap source) {
        // Default implementation does nothing.
    }
}
