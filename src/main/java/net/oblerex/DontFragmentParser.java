/*
 * Adapts StunAttribute.decodeDontFragment to the AttributeParser form and turns any decoding
 * exception into a null result.
 */
package net.oblerex;

final class DontFragmentParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeDontFragment(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
