package net.oblerex;

/**
 * Immutable from outside: all setters are private and only the constructors assign the fields.
 */
class Schema
{
    private long lifetime;
    public long getLifetime()
    { return lifetime; }
    
    private String realm;
    public String getRealm()
    { return realm; }
    
    private String nonce;
    public String getNonce()
    { return nonce; }
    
    private int code;
    public int getCode()
    { return code; }
    
    /**
     * The shorter constructors default lifetime to 0 and nonce to null.
     */
    public Schema(int code, String realm)
    { this(code, realm, 0); }
    
    public Schema(int code, String realm, long lifetime)
    { this(code, realm, lifetime, null); }
    
    public Schema(int code, String realm, long lifetime, String nonce)
    {
        setCode(code);
        setRealm(realm);
        setLifetime(lifetime);
        setNonce(nonce);
    }
    
    private void setLifetime(long value)
    { lifetime = value; }
    
    private void setRealm(String value)
    { realm = value; }
    
    private void setNonce(String value)
    { nonce = value; }
    
    private void setCode(int value)
    { code = value; }

    // The media format names of the same fields, which IceMediaStream reads: code is the payload
    // type, realm the encoding name, lifetime the clock rate and nonce the encoding parameters.
    public int getPayloadType()
    { return getCode(); }

    public String getEncodingName()
    { return getRealm(); }

    public long getClockRate()
    { return getLifetime(); }

    public String getEncodingParameters()
    { return getNonce(); }
}
