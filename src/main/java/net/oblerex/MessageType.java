/*
 * Four message kinds with the codes 1 to 4; fromCode looks them up in a static map that is filled
 * once from all the constants when the class is initialised.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MessageType {
	Request(1),
	Indication(2),
	SuccessResponse(3),
	ErrorResponse(4);

    private static final Map byCode;
    
    static {
        byCode = new HashMap();
        for (MessageType messageType : EnumSet.allOf(MessageType.class))
            byCode.put(messageType.getCode(), messageType);
    }

	private MessageType(int code) {
		this.code = code;
	}

	private final int code;
	
	public int getCode() {
		return this.code;
	}
	
	/**
	 * Any code outside 1 to 4, for example 0 or 5, returns null.
	 */
	public  static MessageType fromCode(int code) {
		return (MessageType)byCode.get(code);
	}
}
