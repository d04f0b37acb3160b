package net.oblerex;

/**
 * Attribute parser that decodes through StunAttribute.decodeData and returns null instead of
 * throwing when decoding fails.
 */
final class DataParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeData(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
