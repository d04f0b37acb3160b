/*
 * Wraps one long value that is read from and written as the whole attribute value text, with no
 * other fields. Parsing with fromString and printing with attributeValue use the same plain
 * decimal form, so the value round-trips.
 */
package net.oblerex;

import codec.binary.JsonReader;
import codec.binary.LongFormatter;

/**
 * The largest SCTP message the sender of a data section accepts (a=max-message-size).
 */
public class SctpMessageSizeAttribute extends SdpAttribute
{
    private long maxMessageSize;

    public SctpMessageSizeAttribute(long maxMessageSize)
    {
        this.maxMessageSize = maxMessageSize;
        setAttributeName("max-message-size");
    }

    public static SctpMessageSizeAttribute fromString(String value)
    {
        // The whole value text must be a number; JsonReader.parseLong decides what happens to any
        // other text.
        return new SctpMessageSizeAttribute(JsonReader.parseLong(value));
    }

    public long getMaxMessageSize() { return maxMessageSize; }

    @Override
    String attributeValue()
    {
        return LongFormatter.format(maxMessageSize);
    }
}
