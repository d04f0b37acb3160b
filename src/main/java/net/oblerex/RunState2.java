package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Run states with fixed codes 1 to 4; fromCode reads a map built once in the static block, so
 * fromCode(4) gives Finished and fromCode(5) gives null.
 */
enum RunState2
{
    Inactive(1), Running(2), Failed(3), Finished(4);
    
    RunState2(int code) { this.code = code; }
    private final int code;
    public int getCode() { return code; }
    
    
    private static final Map byCode;
    static
    {
        byCode = new HashMap();
        for (RunState2 v : EnumSet.allOf(RunState2.class))
        {
            byCode.put(v.getCode(), v);
        }
    }
    
    public static RunState2 fromCode(int code)
    {
        return (RunState2)byCode.get(code);
    }
}
