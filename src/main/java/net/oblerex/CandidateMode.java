/*
 * Maps candidate timing modes to integer codes and back through a table filled once when the enum
 * loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CandidateMode
{
    Early(1),

    Late(2),

    Default(2);

    private final int timingValue;
    private static final Map<Integer, CandidateMode> byValue = new HashMap<>();

    static
    {
        // Iteration follows declaration order, so Default overwrites Late at code 2:
        // fromTimingValue(2) returns Default, and unknown codes return null.
        for(CandidateMode value : EnumSet.allOf(CandidateMode.class))
        {
            byValue.put(value.getTimingValue(), value);
        }
    }

    CandidateMode(int timingValue)
    {
        this.timingValue = timingValue;
    }

    public int getTimingValue()
    {
        return timingValue;
    }

    public static CandidateMode fromTimingValue(int value)
    {
        return byValue.get(value);
    }
}
