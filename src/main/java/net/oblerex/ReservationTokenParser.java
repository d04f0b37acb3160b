/*
 * Decodes a reservation token attribute by handing the parsed parts to
 * StunAttribute.decodeReservationToken and returning its result as is.
 */
package net.oblerex;

/**
 * Any exception from the decoder is swallowed and reported as null, so callers must treat null as
 * an unparseable attribute.
 */
final class ReservationTokenParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts){
        try {
            return StunAttribute.decodeReservationToken(parts);
        } catch (Exception ex) {
            return null;
        }
        
    }
}
