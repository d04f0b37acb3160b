/*
 * An ErrorMapper exception with just a message; the no-argument form passes null.
 */
package net.oblerex;

class StunProtocolException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;
    
	public StunProtocolException(String message) {
		super(message);
	}
	
	public StunProtocolException() {
		this(null);
	}
}
