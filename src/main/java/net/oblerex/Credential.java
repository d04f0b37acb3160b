package net.oblerex;

class Credential
{
    private long lifetime;
    public long getLifetime()
    { return lifetime; }
    
    private String username;
    public String getUsername()
    { return username; }
    
    private String password;
    public String getPassword()
    { return password; }
    
    /**
     * Username and password both pass through InetEndpoint.normalize before they are stored; lifetime
     * is kept as given.
     */
    public Credential(String username, String password, long lifetime)
    {
        setUsername(InetEndpoint.normalize(username));
        setPassword(InetEndpoint.normalize(password));
        setLifetime(lifetime);
    }
    
    /**
     * The argument is handed to InetEndpoint.verifyPassword as is, without normalizing, along with the
     * stored username and password.
     */
    public boolean verify(String password)
    { return InetEndpoint.verifyPassword(getUsername(), password, getPassword()); }
    
    public void setLifetime(long value)
    { lifetime = value; }
    
    public void setUsername(String value)
    { username = value; }
    
    public void setPassword(String value)
    { password = value; }
    
    @Override
    public String toString()
    { return getUsername(); }
}
