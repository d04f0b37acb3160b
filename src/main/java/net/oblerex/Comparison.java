/*
 * Maps the three comparison outcomes to integer codes 1 to 3 and back, through a table built when
 * the enum loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Comparison {

	Equal(1),
	Negative(2),
	Positive(3);

	private final int code;

	Comparison(int code) {
		this.code = code;
	}

	public int getCode() { return code; }

	private static final Map<Integer, Comparison> BY_CODE = new HashMap<>();

	static {
		for (Comparison item : EnumSet.allOf(Comparison.class)) {
			BY_CODE.put(item.getCode(), item);
		}
	}

	/**
	 * A code outside 1 to 3, such as 0, returns null.
	 */
	public static Comparison fromCode(int code) {
		return BY_CODE.get(code);
	}

}
