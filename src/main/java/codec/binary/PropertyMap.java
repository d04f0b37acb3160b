/*
 * A raw HashMap subtype with a fixed serialVersionUID for serialization.
 */
package codec.binary;

import java.util.HashMap;

public class PropertyMap extends HashMap {
	private static final long serialVersionUID = 1L;
}
