/*
 * An ErrorMapper exception with only a message; the no-argument constructor passes null.
 */
package net.oblerex;

class InvalidResponseException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;
    
	public InvalidResponseException(String message) {
		super(message);
	}

	public InvalidResponseException() {
		this(null);
	}
}
