/*
 * Adapts the registry's parser type to AlternateServerAttribute.parse and turns any exception
 * raised while parsing into a null result.
 */
package net.oblerex;

final class AlternateServerDecoder extends AttributeParser
{
    @Override
    public StunAttribute parse(ParsedParts p)
    {
        try
        {
            return StunAttribute.decodeAlternateServer(p);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
