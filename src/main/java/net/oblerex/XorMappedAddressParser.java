/*
 * Decodes an xor-mapped-address attribute through StunAttribute; any exception gives null instead
 * of being thrown.
 */
package net.oblerex;

final class XorMappedAddressParser extends AttributeParser
{
    @Override
    public StunAttribute parse(ParsedParts val)
    {
        try
        {
            return StunAttribute.decodeXorMappedAddress(val);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
