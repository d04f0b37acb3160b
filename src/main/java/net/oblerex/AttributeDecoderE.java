package net.oblerex;

final class AttributeDecoderE extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeE(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
