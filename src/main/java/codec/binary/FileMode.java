/*
 * Two open modes with int codes; fromValue maps 1 or 2 back through a map filled once in the
 * static block and returns null for any other code.
 */
package codec.binary;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FileMode {
    Read(1),
    Write(2);

    private final int value;
    private static final Map lookup = new HashMap();

    static
    {
        for (FileMode s : EnumSet.allOf(FileMode.class))
            lookup.put(s.getValue(), s);
    }

    private FileMode(int value) { this.value = value; }

    public int getValue() { return value; }

    public static FileMode fromValue(int val)
    {
        return (FileMode)lookup.get(val);
    }
}
