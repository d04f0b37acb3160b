package net.oblerex;

final class AttributeDecoderU extends AttributeParser
{
    @Override
    public StunAttribute parse(ParsedParts p)
    {
        try
        {
            return StunAttribute.decodeAttributeU(p);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
