package net.oblerex;

final class SessionParserN extends AttributeParser {

	@Override
	public StunAttribute parse(ParsedParts parsedParts) {
		try {
			return StunAttribute.decodeAttributeN(parsedParts);
		} catch (Exception e) {
			return null;
		}
	}

}
