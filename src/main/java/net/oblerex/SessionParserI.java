package net.oblerex;

final class SessionParserI extends AttributeParser {
	@Override
	public StunAttribute parse(ParsedParts parsedParts) {
		try {
			return StunAttribute.decodeAttributeI(parsedParts);
		} catch (Exception e) {
			return null;
		}
	}
}
