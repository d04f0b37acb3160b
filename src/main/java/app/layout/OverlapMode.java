/*
 * Gives each overlap mode an integer code, and fromCode maps a code back to its constant through a
 * table built once when the class loads.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum OverlapMode
{
	NoOverlap(1),
	Overlap(2),
	BiasFirstPacket(3);
	
	private final int code;
	
	private OverlapMode(int code)
	{
		this.code = code;
	}
	public int getCode()
	{
		return (this.code);
	}
	private static final Map byCode;

	static
	{
		byCode = new HashMap();
		for(OverlapMode value : EnumSet.allOf(OverlapMode.class))
		{
			byCode.put(value.getCode(), value);
		}
	}
	/**
	 * Returns null for any code other than 1, 2 or 3.
	 */
	public static OverlapMode fromCode(int code)
	{
		return (OverlapMode)byCode.get(code);
	}
}
