/*
 * Decodes a channel number attribute from parsed parts, turning any decoding exception into a null
 * result.
 */
package net.oblerex;

final class ChannelNumberParser extends AttributeParser {
    @Override
    public StunAttribute parse(ParsedParts parts) {
        try {
            return StunAttribute.decodeChannelNumber(parts);
        } catch (Exception e) {
            return null;
        }
    }
}
