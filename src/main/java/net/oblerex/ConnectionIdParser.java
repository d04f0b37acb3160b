package net.oblerex;

final class ConnectionIdParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeConnectionId(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
