/*
 * Nine anchor positions, numbered 1 to 9 row by row from the top left. A map from number back to
 * constant is built once when the enum loads.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Gravity {
	TopLeft(1),
	Top(2),
	TopRight(3),
	Left(4),
	Center(5),
	Right(6),
	BottomLeft(7),
	Bottom(8),
	BottomRight(9);

	Gravity(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	private final int value;

	public static Gravity fromValue(int value) {
		// Returns null for any number outside 1 to 9.
		return (Gravity) BY_VALUE.get(value);
	}

	private static final Map BY_VALUE;

	static {
		BY_VALUE = new HashMap();
		for (Gravity s : EnumSet.allOf(Gravity.class))
			BY_VALUE.put(s.getValue(), s);
	}

}
