package net.oblerex;

final class AttributeDecoderP extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeP(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
