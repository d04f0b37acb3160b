package net.oblerex;

final class AttributeDecoderV extends AttributeParser
{
    @Override
    public StunAttribute parse(ParsedParts val)
    {
        try
        {
            return StunAttribute.decodeAttributeV(val);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
