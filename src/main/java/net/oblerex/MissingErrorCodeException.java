/*
 * An ErrorMapper exception with only a message; the no-argument constructor passes null.
 */
package net.oblerex;

class MissingErrorCodeException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;
    
	public MissingErrorCodeException(String message) {
		super(message);
	}
	
	public MissingErrorCodeException() {
		this(null);
	}
}
