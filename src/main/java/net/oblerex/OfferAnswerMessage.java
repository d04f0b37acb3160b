package net.oblerex;

/**
 * Parsing and serialization go through SdpMessageCodec. errorKind can be set only from within this
 * package.
 */
public class OfferAnswerMessage extends ConnectionBase
{
    public static OfferAnswerMessage fromString(String value)
    {
        return SdpMessageCodec.parseOfferAnswerMessage(value);
    }
    
    private ErrorKind errorKind;
    public ErrorKind getErrorKind() { return this.errorKind; }
    void setValue(ErrorKind value) { this.errorKind = value; }
    
    public String toText()
    {
        return OfferAnswerMessage.format(this);
    }
        
    public static String format(OfferAnswerMessage value)
    {
        return SdpMessageCodec.serializeOfferAnswerMessage(value);
    }
}
