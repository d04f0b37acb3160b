/*
 * Maps the TURN methods Allocate, CreatePermission and Refresh to codes 1 to 3, with a static map
 * built at class load for reverse lookup.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TurnMethod
{
    Allocate(0x0001),
    CreatePermission(0x0002),
    Refresh(0x0003);
    
    private final int code;

    private static final Map byCode = new HashMap();
    static {
        for (TurnMethod kind : EnumSet.allOf(TurnMethod.class))
            byCode.put(kind.getCode(), kind);
    } 
    
    TurnMethod(int code)
    {
        this.code = code;
    }
    
    public int getCode()
    {
        return code;
    }    
    
    /**
     * Returns null for any undeclared code, such as 0 or 4.
     */
    public static TurnMethod fromCode(int code)
    {
        return (TurnMethod)byCode.get(code);
    }

}
