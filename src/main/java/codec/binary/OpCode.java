package codec.binary;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum OpCode {

    /// <summary>
    /// Unknown
    /// </summary>
    Unknown (1),

    /// <summary>
    /// Continuation
    /// </summary>
    Continuation (2),

    /// <summary>
    /// Text
    /// </summary>
    Text (3),

    /// <summary>
    /// Binary
    /// </summary>
    Binary (4),

    /// <summary>
    /// Close
    /// </summary>
    Close (5),

    /// <summary>
    /// Ping
    /// </summary>
    Ping (6),

    /// <summary>
    /// Pong
    /// </summary>
    Pong (7);
    
    
    public int getCode() {
        return this.code;
    }
    
    /**
     * Returns null for any code with no constant, including 0 and anything above 7.
     */
    public static OpCode fromCode(int value) {
        return byCode.get(value);
    }
    
    private final int code;
    
    private static final Map<Integer, OpCode> byCode;
    
    OpCode(int code) {
        this.code = code;
    }
    
    static {
        // Built once when the enum loads. The codes 1 to 7 are distinct, so no entry replaces
        // another.
        byCode = new HashMap<Integer, OpCode>();
        for (OpCode val : EnumSet.allOf(OpCode.class)) {
            byCode.put(val.getCode(), val);
        }
    }
    
}
