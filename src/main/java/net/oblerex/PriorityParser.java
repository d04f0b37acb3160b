/*
 * Decodes a priority attribute through StunAttribute.decodePriority. Any exception thrown while
 * decoding becomes a null result.
 */
package net.oblerex;

final class PriorityParser extends AttributeParser {

	@Override
	public StunAttribute parse(ParsedParts parsedParts) {
		try {
			return StunAttribute.decodePriority(parsedParts);
		} catch (Exception e) {
			return null;
		}
	}

}
