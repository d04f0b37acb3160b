/*
 * Decodes through StunAttribute.decodeIceControlling and returns null on any exception.
 */
package net.oblerex;

final class IceControllingParser extends AttributeParser {
	@Override
	public StunAttribute parse(ParsedParts parsedParts) {
		try {
			return StunAttribute.decodeIceControlling(parsedParts);
		} catch (Exception e) {
			return null;
		}
	}
}
