/*
 * Job states with fixed codes 1 to 3; fromCode looks codes up in a map filled once by the static
 * block, so fromCode(2) gives Completed and fromCode(0) gives null.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum JobState
{
    Running(1), Completed(2), Failed(3);
    
    JobState(int code) { this.code = code; }
    private final int code;
    public int getCode() { return code; }
    
    
    private static final Map byCode;
    static
    {
        byCode = new HashMap();
        for (JobState v : EnumSet.allOf(JobState.class))
        {
            byCode.put(v.getCode(), v);
        }
    }
    
    public static JobState fromCode(int code)
    {
        return (JobState)byCode.get(code);
    }
}
