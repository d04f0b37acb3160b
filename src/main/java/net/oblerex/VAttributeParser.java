package net.oblerex;

final class VAttributeParser extends ErrorParser {
    
    @Override
    public ErrorMapper parse(MessageEnvelope envelope) {
        // Any exception from the parse call becomes null, so callers must check.
        try {
            return ErrorMapper.parseV(envelope);
        } catch (Exception e) {
            return null;
        }
    }
}
