/*
 * Two roles with fixed numeric codes; a map from code to constant is built once, when the class
 * loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
* Controlling or controlled role, looked up by numeric code.
*/

enum ControlRole {
	Controlling(1),
	Controlled(2)
	;
	private final int code;
	ControlRole(int code) {
		this.code = code;
	}
	public int getCode() {
		return this.code;
	}
	private static final Map BY_CODE = new HashMap();
	static {
		for (ControlRole p : EnumSet.allOf(ControlRole.class)) {
			BY_CODE.put(p.getCode(), p);
		}
	}
	/**
	 * Returns null for any code other than 1 or 2, since the map holds only those two keys.
	 */
	public static ControlRole fromCode(int code) {
		return (ControlRole)BY_CODE.get(code);
	}

}
