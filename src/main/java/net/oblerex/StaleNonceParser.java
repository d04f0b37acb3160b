/*
 * Adapts ErrorMapper.parseStaleNonce to the ErrorParser type, so a stale-nonce error carried in an
 * envelope is parsed through the common parser interface.
 */
package net.oblerex;

final class StaleNonceParser extends ErrorParser {
    
    @Override
    public ErrorMapper parse(MessageEnvelope envelope) {
        // Any exception from the parse call becomes null, so callers must check.
        try {
            return ErrorMapper.parseStaleNonce(envelope);
        } catch (Exception e) {
            return null;
        }
    }
}
