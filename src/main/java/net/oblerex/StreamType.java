/*
 * Maps integer codes 1 to 5 to stream types through a static table that is filled once when the
 * class loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StreamType
{

    Audio(1),
    Video(2),
    Text(3),
    Application(4),
    Message(5);

    private final int code;
    private StreamType(int code) { this.code = code; }
    
    public int getCode()
    {
        return code;
    }
    
    private static final Map codeMap = new HashMap();
    static 
    {
        for (StreamType s : EnumSet.allOf(StreamType.class))
            codeMap.put(s.getCode(), s);
    }
    
    /**
     * Returns null for a code with no constant, such as 0 or 6, while forCode(4) gives
     * Application.
     */
    public static StreamType forCode(int key)
    {
        return (StreamType)codeMap.get(key);
    }

}
