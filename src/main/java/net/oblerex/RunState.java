/*
 * Five run states with fixed codes from 1 to 5, looked up through a map from code to constant that
 * is built when the class loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
* Run state, looked up by numeric code.
*/

enum RunState {
	Running(1),
	Completed(2),
	Failed(3),
	Inactive(4),
	Completing(5)
	;
	private final int code;
	RunState(int code) {
		this.code = code;
	}
	public int getCode() {
		return this.code;
	}
	private static final Map BY_CODE = new HashMap();
	static {
		for (RunState q : EnumSet.allOf(RunState.class)) {
			BY_CODE.put(q.getCode(), q);
		}
	}
	/**
	 * Returns null for codes outside 1 to 5. The codes come from the constructor arguments, not
	 * from declaration order.
	 */
	public static RunState fromCode(int code) {
		return (RunState)BY_CODE.get(code);
	}

}
