/*
 * Decodes a StunAttribute through StunAttribute.decodeEvenPort and returns null in place of any
 * exception.
 */
package net.oblerex;

final class EvenPortParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeEvenPort(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
