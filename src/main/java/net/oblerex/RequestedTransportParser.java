/*
 * Decodes a requested-transport attribute via StunAttribute.decodeRequestedTransport, returning
 * null whenever decoding throws.
 */
package net.oblerex;

final class RequestedTransportParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeRequestedTransport(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
