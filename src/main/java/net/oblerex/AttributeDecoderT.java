package net.oblerex;

final class AttributeDecoderT extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeT(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
