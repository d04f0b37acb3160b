package net.oblerex;

final class AttributeDecoderA extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeA(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
