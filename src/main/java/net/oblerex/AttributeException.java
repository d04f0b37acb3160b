/*
 * Exception with an optional message; the no-argument constructor passes null as the message.
 */
package net.oblerex;

class AttributeException extends ErrorMapper {
    private static final long serialVersionUID = 1;

    public AttributeException(String message) {
        super(message);
    }

    public AttributeException() {
        this(null);
    }
}
