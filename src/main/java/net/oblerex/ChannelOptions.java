/*
 * Maps integer codes to channel options through a static table that is filled once when the class
 * loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ChannelOptions
{

    Rtp(1),
    Sctp(2);

    private final int code;
    private ChannelOptions(int code) { this.code = code; }
    
    public int getCode()
    {
        return code;
    }
    
    private static final Map codeMap = new HashMap();
    static 
    {
        for (ChannelOptions s : EnumSet.allOf(ChannelOptions.class))
            codeMap.put(s.getCode(), s);
    }
    
    /**
     * Returns null for a code with no constant, such as 3, while forCode(2) gives Sctp.
     */
    public static ChannelOptions forCode(int key)
    {
        return (ChannelOptions)codeMap.get(key);
    }
}
