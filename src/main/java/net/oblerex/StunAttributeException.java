/*
 * An ErrorMapper exception with only a message; the no-argument constructor passes null.
 */
package net.oblerex;

class StunAttributeException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;
    
	public StunAttributeException(String message) {
		super(message);
	}
	
	public StunAttributeException() {
		this(null);
	}
}
