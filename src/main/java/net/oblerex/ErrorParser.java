/*
 * Base of the parsers that turn an error response envelope into an ErrorMapper.
 */
package net.oblerex;

public class ErrorParser {
    /**
     * Default returns null for every envelope; subclasses override it to parse.
     */
    public ErrorMapper parse(MessageEnvelope envelope) {
        return null;
    }
}
