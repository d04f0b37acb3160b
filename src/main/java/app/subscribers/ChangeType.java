/*
 * The two kinds of subscriber change, each with a numeric code. fromCode looks the code up in a
 * map built once when the enum is loaded.
 */
package app.subscribers;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ChangeType {
	Subscribe(1),
	Unsubscribe(2);

	private final int code;
	ChangeType(int code) {
		this.code = (int)code;
	}

	public int getCode() {
		return this.code;
	}

	private static final Map codesByValue = new HashMap();
	static {
		for (ChangeType t : EnumSet.allOf(ChangeType.class)) {
			codesByValue.put(t.getCode(), t);
		}
	}

	/**
	 * Returns null for any code other than 1 or 2.
	 */
	public static ChangeType fromCode(int code) { return (ChangeType)codesByValue.get((int)code); }
}
