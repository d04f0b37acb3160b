/*
 * Decodes a StunAttribute through StunAttribute.decodeIceControlled, returning null if that
 * throws.
 */
package net.oblerex;

final class IceControlledParser extends AttributeParser
{
    @Override
    public StunAttribute parse(ParsedParts p)
    {
        try
        {
            return StunAttribute.decodeIceControlled(p);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
