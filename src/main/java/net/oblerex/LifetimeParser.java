/*
 * Decodes through StunAttribute.decodeLifetime and returns null whenever that throws.
 */
package net.oblerex;

final class LifetimeParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeLifetime(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
