/*
 * Gives each codec role an integer code, and fromCode turns a code back into its constant through
 * a table that the static block fills once, when the class loads.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CodecType
{
	Encoder(1),
	Decoder(2),
	Packetizer(4);

	private final int code;

	private CodecType(int code)
	{
		this.code = code;
	}
	public int getCode()
	{
		return this.code;
	}
	private static final Map byCode;

	static
	{
		byCode = new HashMap();
		for (CodecType codecType : EnumSet.allOf(CodecType.class))
		{
			byCode.put(codecType.getCode(), codecType);
		}
	}
	/**
	 * Returns null for any code other than 1, 2 or 4, because the table holds only the declared
	 * constants.
	 */
	public static CodecType fromCode(int code)
	{
		return ((CodecType)byCode.get(code));
	}
}
