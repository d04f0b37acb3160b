/*
 * A raw HashMap subclass that adds only a no-argument constructor and one static constant.
 */
package codec.binary;

import java.util.HashMap;

public class SerializableHashMap extends HashMap{
	private static final long versionId = 1L;

	public SerializableHashMap() {
		super();
	}
	
}
