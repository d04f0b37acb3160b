/*
 * Event payload naming the host candidate, server address, username, realm and password of one
 * authentication attempt. Anyone may read it, but only code in this package can set it.
 */
package net.oblerex;

class AuthInfo extends EventData
{
	private Processor   hostCandidate;
	private String      username;
	private String      realm;
	private InetEndpoint    serverAddress;
	private String      password;
	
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

    /**
     * Builds an empty record; nothing is validated, so any getter may return null until its setter
     * has run.
     */
    public AuthInfo () 
    {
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
