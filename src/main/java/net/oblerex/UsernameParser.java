/*
 * Decodes a username attribute through StunAttribute.decodeUsername; any exception is swallowed
 * and null is returned.
 */
package net.oblerex;

final class UsernameParser extends AttributeParser
{
    @Override
    public StunAttribute parse(ParsedParts p)
    {
        try
        {
            return StunAttribute.decodeUsername(p);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
