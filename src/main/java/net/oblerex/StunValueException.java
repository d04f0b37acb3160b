/*
 * An ErrorMapper exception with just a message; the no-argument form passes null.
 */
package net.oblerex;

class StunValueException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;
    
	public StunValueException(String message) {
		super(message);
	}
	
	public StunValueException() {
		this(null);
	}
}
