package net.oblerex;

final class AttributeDecoderD extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeAttributeD(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
