package net.oblerex;

final class ErrorCodeParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeErrorCode(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
