/*
 * Connection message with one boolean flag that callers can read but only code in this package can
 * set. toText just calls the static format, so both give the same text for the same message.
 */
package net.oblerex;

/**
 * Text form goes through SdpMessageCodec: fromString parses, while toText and format serialize.
 */
public class InitiatorMessage extends ConnectionBase
{
    public static InitiatorMessage fromString(String value)
    {
        return SdpMessageCodec.parseInitiatorMessage(value);
    }
    
    private boolean flag;
    public boolean isFlag() { return this.flag; }
    void setFlag(boolean value) { this.flag = value; }
    
    public String toText()
    {
        return InitiatorMessage.format(this);
    }
        
    public static String format(InitiatorMessage value)
    {
        return SdpMessageCodec.serializeInitiatorMessage(value);
    }
}
