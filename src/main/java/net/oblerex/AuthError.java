/*
 * Event payload for a failed authenticated request: the exception plus the host candidate, server
 * address and credentials in use. It has the same credential fields as AuthInfo with an added
 * error, and everything stays null until package code sets it.
 */
package net.oblerex;

class AuthError extends EventData
{
	/**
	 * Stored as given; getError returns the same reference, or null if setError never ran.
	 */
	private Exception		    error;
	private Processor			hostCandidate;
	private String				username;
	private String				realm;
	private InetEndpoint		serverAddress;
	private String				password;	
	
    public Exception getError ()
    {
        return this.error;
    }
    	
    public Processor getHostCandidate ()
    {
        return this.hostCandidate;
    }
    	
    public String getUsername ()
    {
        return this.username;
    }
    	
    public String getRealm ()
    {
        return this.realm;
    }
    	
    public InetEndpoint getServerAddress ()
    {
        return this.serverAddress;
    }
    	
    public String getPassword ()
    {
        return this.password;
    }

    public AuthError ()
    {
    }
    	
    void setError (Exception error)
    {
        this.error = error;
    }
    	
    void setHostCandidate (Processor hostCandidate) 
    {
        this.hostCandidate = hostCandidate;
    }
    	
    void setUsername (String username)
    {
        this.username = username;
    }
    	
    void setRealm (String realm)
    {
        this.realm = realm;
    }
    	
    void setServerAddress (InetEndpoint serverAddress)
    {
        this.serverAddress = serverAddress;
    }
    	
    void setPassword (String password)
    {
        this.password = password;
    }
}
