/*
 * Maps the integer codes 1 and 2 to Camera and Screen, through a lookup map that is filled once
 * when the enum class initializes.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CaptureSource {
	Camera(1),
	Screen(2);
	
    private final int code;
	
	private static final Map byCode = new HashMap();
	
	CaptureSource(int code) {
        this.code = code;
    }
	
	public int getCode() {
		return this.code;
	}
	
	static {
        for (CaptureSource type : EnumSet.allOf(CaptureSource.class))
            byCode.put(type.getCode(), type);
    }

    public static CaptureSource fromCode(int code) {
        // Returns null for any code other than 1 or 2.
        return (CaptureSource)byCode.get(code);
    }
}
