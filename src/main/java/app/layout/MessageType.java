/*
 * Two message kinds with numeric values 1 and 2. fromValue maps an int back through a map filled
 * once in the static block, and returns null for any other value.
 */
package app.layout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MessageType
{
    String(1),
    Binary(2);

    private final int value;

    private MessageType(int value)
    {
        this.value = value;
    }

    public int getValue() { return value; }

    private static final Map valueMap = new HashMap();

    static
    {
        for (MessageType enumValue : EnumSet.allOf(MessageType.class))
        {
            valueMap.put(enumValue.getValue(), enumValue);
        }
    }

    public static MessageType fromValue(int index)
    {
        return (MessageType)valueMap.get(index);
    }
}
