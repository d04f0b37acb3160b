package net.oblerex;

final class AttributeDecoderC extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeC(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
