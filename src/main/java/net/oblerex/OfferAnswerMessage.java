package net.oblerex;

/**
 * Parsing and serialization go through SdpCodec. errorKind can be set only from within this
 * package.
 */
public class OfferAnswerMessage extends ConnectionBase
{
    public static OfferAnswerMessage fromString(String value)
    {
        return SdpCodec.parseOfferAnswerMessage(value);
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
        return SdpCodec.serializeOfferAnswerMessage(value);
    }
}
