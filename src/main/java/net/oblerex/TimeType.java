/*
 * Lists the two forms in which a Time can be written, each with an int code, and maps codes back
 * to their constants.
 */
package net.oblerex;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum TimeType
{
    Utc (1),
    Generalized (2);

    private final int
    value;

    TimeType (int value)
    {
        this.value = value;

    }   //  TimeType ()

    /**
     * Filled once when the enum is initialized, keyed by the boxed int code.
     */
    private static final
    Map lookup;

    static
    {
        lookup = new HashMap ();

        for (TimeType u : EnumSet.allOf (TimeType.class))
        {
            lookup.put (u.getValue(),u);
        }
    }

    public int getValue ()
    {
        return (this.value);
    }

    /**
     * For example, 2 gives Generalized, while a code with no constant, such as 3, gives null.
     */
    public static TimeType fromValue (int value)
    {
        return (TimeType) lookup.get (value);
    }

}   //  enum TimeType
