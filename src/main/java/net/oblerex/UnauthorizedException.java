/*
 * An ErrorMapper exception holding a nonce IceControlledAttribute and a realm
 * AlternateServerAttribute2; the values can be set only through the constructors, because both
 * setters are private.
 */
package net.oblerex;

class UnauthorizedException extends ErrorMapper
{
    private static final long serialVersionUID = 1L;

    private IceControlledAttribute nonce;
	public IceControlledAttribute getNonce()
	{
		return this.nonce;
	}
	
	private AlternateServerAttribute2 realm;
	public AlternateServerAttribute2 getRealm()
	{
		return this.realm;
	}
    
	private void setNonce(IceControlledAttribute value)
	{
		this.nonce = value;
	}
	
	private void setRealm(AlternateServerAttribute2 value)
	{
		this.realm = value;
	}
	
	public UnauthorizedException(IceControlledAttribute nonce, AlternateServerAttribute2 realm)
	{
		// All the shorter constructors route to the three-argument one, and any part they omit
		// becomes null, so callers of getNonce and getRealm must allow for null.
		this(null, nonce, realm);
	}
	
	public UnauthorizedException(String message, IceControlledAttribute nonce, AlternateServerAttribute2 realm)
	{
		super(message);
		
		this.setNonce(nonce);
		this.setRealm(realm);
	}
	
    public UnauthorizedException() {
        this(null, null, null);
    }
    
    public UnauthorizedException(String message) {
        this(message, null, null);
    }
}
