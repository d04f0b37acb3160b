package net.oblerex;

final class AttributeDecoderB extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeB(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
