package net.oblerex;

final class WAttributeParser2 extends ErrorParser {
    
    @Override
    public ErrorMapper parse(MessageEnvelope envelope) {
        // Any exception from the parse call becomes null, so callers must check.
        try {
            return ErrorMapper.parseW(envelope);
        } catch (Exception e) {
            return null;
        }
    }
}
