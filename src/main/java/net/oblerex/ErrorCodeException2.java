/*
 * An ErrorMapper exception carrying an AlternateServerAttribute, which is set only through a
 * constructor because the setter is private; the one-argument constructor passes a null message.
 */
package net.oblerex;

class ErrorCodeException2 extends ErrorMapper
{
    private static final long serialVersionUID = 1L;

    private AlternateServerAttribute errorCode;
	public AlternateServerAttribute getErrorCode()
	{
		return this.errorCode;
	}
    
	private void setErrorCode(AlternateServerAttribute value)
	{
		this.errorCode = value;
	}
	public ErrorCodeException2(String message, AlternateServerAttribute errorCode)
	{
		super(message);
		
		this.setErrorCode(errorCode);
	}
	public ErrorCodeException2(AlternateServerAttribute errorCode)
	{
		this(null, errorCode);
	}
}
