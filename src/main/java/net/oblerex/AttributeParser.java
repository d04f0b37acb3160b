/*
 * Default attribute parser whose parse ignores its input and returns null.
 */
package net.oblerex;

public class AttributeParser {
    public StunAttribute parse(ParsedParts parts) {
        return null;
    }
}
