/*
 * An ErrorMapper exception with just a message; the no-argument form passes null.
 */
package net.oblerex;

class StunTimeoutException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;
    
	public StunTimeoutException(String message) {
		super(message);
	}
	
	public StunTimeoutException() {
		this(null);
	}
}
