package net.oblerex;

/**
 * Parsing and serialization go through SdpMessageCodec. The entries array is returned as stored, and only
 * this package can replace it.
 */
public class EmptyStateMessage extends ConnectionBase
{
    public static EmptyStateMessage fromString(String value)
    {
        return SdpMessageCodec.parseEmptyStateMessage(value);
    }
    
    private MediaDescription[] entries;
    public MediaDescription[] getEntries() { return this.entries; }
    void setEntries(MediaDescription[] value) { this.entries = value; }
    
    public String toText()
    {
        return EmptyStateMessage.format(this);
    }
        
    public static String format(EmptyStateMessage value)
    {
        return SdpMessageCodec.serializeEmptyStateMessage(value);
    }
}
