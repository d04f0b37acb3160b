/*
 * Decodes a STUN attribute through StunAttribute.decodeFingerprint; the only step this class adds
 * is turning failure into null.
 */
package net.oblerex;

/**
 * Any exception from the decoder is swallowed and reported as null, so callers must treat null as
 * an unparseable attribute.
 */
final class FingerprintParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts){
        try {
            return StunAttribute.decodeFingerprint(parts);
        } catch (Exception ex) {
            return null;
        }
        
    }
}
