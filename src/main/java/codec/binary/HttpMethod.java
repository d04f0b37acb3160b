/*
 * Six HTTP methods with int codes 1 to 6; fromValue maps a code back through a map built in the
 * static block and returns null for an unknown code.
 */
package codec.binary;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum HttpMethod
{
    Get(1),
    Head(2),
    Post(3),
    Put(4),
    Patch(5),
    Delete(6);

    private final int value;
    private static final Map lookup = new HashMap();

    static
    {
        // Keys are boxed Integers, matching the autoboxed key in fromValue.
        for (HttpMethod s : EnumSet.allOf(HttpMethod.class))
            lookup.put(s.getValue(), s);
    }

    private HttpMethod(int value) { this.value = value; }

    public int getValue() { return value; }

    public static HttpMethod fromValue(int val)
    {
        return (HttpMethod)lookup.get(val);
    }
}
