/*
 * Maps candidate kinds to integer codes and back through a table built once when the enum loads.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CandidateType
{
    Private(1),

    Public(2),

    Relay(4),

    Relayed(4);

    private final int typeValue;
    private static final Map<Integer, CandidateType> byValue = new HashMap<>();

    static
    {
        // Later constants overwrite earlier ones sharing a code, so fromTypeValue(4) yields
        // Relayed, not Relay, and codes such as 3 yield null.
        for(CandidateType value : EnumSet.allOf(CandidateType.class))
        {
            byValue.put(value.getTypeValue(), value);
        }
    }

    CandidateType(int typeValue)
    {
        this.typeValue = typeValue;
    }

    public int getTypeValue()
    {
        return typeValue;
    }

    public static CandidateType fromTypeValue(int value)
    {
        return byValue.get(value);
    }
}
