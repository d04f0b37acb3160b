package net.oblerex;

final class AttributeDecoderJ extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeJ(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
