package net.oblerex;

/**
 * Holds the configuration used for state cookies.
 */
 class CookieConfig
{
    
    /**
     * The secret and key fields are swapped relative to the constructor's parameter names; see the
     * constructor.
     */
    public byte[] getSecret()
    {
        return secret;
    }
    
    /**
     * Returns the address types of this configuration.
     */
    
    public int[] getTypes()
    {
        return types;
    }
    
    /**
     * Gets the key of this configuration.
     */
    
    public byte[] getKey()
    {
        return key;
    }
    
    /**
     * Gets the value indicating whether this configuration is enabled.
     */
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    /**
     * Gets the value indicating whether strict handling is enabled. The
     * default is false.
     */
    
    public boolean isStrict()
    {
        return strict;
    }
    
    /**
     * Creates a new instance of cookie configuration parameters.
     */
    public CookieConfig(boolean enabled, byte[] secret, int[] addrTypes, byte[] key)
    {
        setEnabled(enabled);
        // The secret parameter is stored as the key, and the key parameter as the secret, so
        // getSecret returns the fourth argument.
        setKey(secret);
        setTypes(addrTypes);
        setSecret(key);
    }
    
    void setSecret(byte[] value)
    {
        secret = value;
    }
    
    void setTypes(int[] value)
    {
        types = value;
    }
    
    void setKey(byte[] value)
    {
        key = value;
    }
    
    void setEnabled(boolean value)
    {
        enabled = value;
    }
    
    public void setStrict(boolean value)
    {
        strict = value;
    }
    
    private byte[] secret;
    private int[] types;
    private byte[] key;
    private boolean enabled;
    /**
     * Left false unless setStrict is called; no constructor sets it.
     */
    private boolean strict;
}
