package net.oblerex;

final class AttributeDecoderF extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeF(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
