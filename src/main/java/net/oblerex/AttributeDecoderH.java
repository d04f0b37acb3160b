package net.oblerex;

final class AttributeDecoderH extends AttributeParser
{
    @Override
    public StunAttribute parse(ParsedParts p)
    {
        try
        {
            return StunAttribute.decodeAttributeH(p);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
