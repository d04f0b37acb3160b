/*
 * Exception with an optional message; the no-argument constructor passes null as the message to
 * ErrorMapper.
 */
package net.oblerex;

class UnknownAttributeException extends ErrorMapper {
    private static final long serialVersionUID = 1;

    public UnknownAttributeException(String message) {
        super(message);
    }

    public UnknownAttributeException() {
        this(null);
    }
}
