/*
 * Maps service levels to numeric codes and looks them up by code through a static map filled when
 * the enum loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a service level.
 */

public enum ServiceLevel
{
    Basic(0x0001),
    Extended(0x0002),
    Default(0x0002);

    private final int level;

    private static final Map byLevel = new HashMap();

    static {
        // Extended and Default share code 2, and the loop runs in declaration order, so Default
        // overwrites Extended and fromLevel(2) returns Default.
        for (ServiceLevel sl : EnumSet.allOf(ServiceLevel.class))
            byLevel.put(sl.getLevel(), sl);
    } 
    
    ServiceLevel(int level)
    {
        this.level = level;
    }
    
    public int getLevel()
    {
        return level;
    }    
    
    /**
     * Returns null for a code with no entry, such as 3.
     */
    public static ServiceLevel fromLevel(int level)
    {
        return (ServiceLevel)byLevel.get(level);
    }

    
}
