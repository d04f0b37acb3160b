/*
 * Wraps ErrorMapper.parseAddressFamilyNotSupported as an ErrorParser, turning an envelope into a
 * mapped error or null.
 */
package net.oblerex;

final class AddressFamilyNotSupportedParser extends ErrorParser {
    
    @Override
    public ErrorMapper parse(MessageEnvelope envelope) {
        // Any exception from the parse call becomes null, so callers must check.
        try {
            return ErrorMapper.parseAddressFamilyNotSupported(envelope);
        } catch (Exception e) {
            return null;
        }
    }
}
