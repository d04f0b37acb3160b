/*
 * A HashMap subtype that adds one private long constant and no behavior.
 */
package codec.binary;

import java.util.HashMap;

public class SerializableMap extends HashMap {
   private static final long VERSION = 1L;
}
