package net.oblerex;

final class SAttributeParser2 extends ErrorParser {
    
    @Override
    public ErrorMapper parse(MessageEnvelope envelope) {
        // Any exception from the parse call becomes null, so callers must check.
        try {
            return ErrorMapper.parseS(envelope);
        } catch (Exception e) {
            return null;
        }
    }
}
