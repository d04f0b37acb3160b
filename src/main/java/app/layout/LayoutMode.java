/*
 * Placement modes numbered 1 to 4, with a map from number back to constant. AwtContainerLayout
 * brings the local or remote views to the front in the two float modes.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LayoutMode {
	FloatLocal(1),
	FloatRemote(2),
	Block(3),
	Inline(4);

	LayoutMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	private final int value;

	public static LayoutMode fromValue(int value) {
		// Returns null for any number outside 1 to 4.
		return (LayoutMode) BY_VALUE.get(value);
	}

	private static final Map BY_VALUE;

	static {
		BY_VALUE = new HashMap();
		for (LayoutMode s : EnumSet.allOf(LayoutMode.class))
			BY_VALUE.put(s.getValue(), s);
	}

}
