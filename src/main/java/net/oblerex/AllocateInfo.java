/*
 * Event payload for the outcome of one allocation: the host candidate that asked, the server
 * address and credentials used, and the two candidates obtained. Getters are public and setters
 * package-private, so only code in this package fills it in.
 */
package net.oblerex;

/**
 * Result of an allocation: the relayed and server-reflexive candidates, and the password kept with the credentials that
 * got them.
 */
class AllocateInfo extends EventData
{
	private Processor		hostCandidate;
	private String			username;
	private String			realm;
	/**
	 * Holds the relayed candidate, read and written as getRelayCandidate and setRelayCandidate
	 * despite the field name.
	 */
	private RelayedCandidate				response;
	private InetEndpoint	serverAddress;
	/**
	 * Holds the server-reflexive candidate that getReflexiveCandidate returns.
	 */
	private ServerReflexiveCandidate				protocol;
	private String			password;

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
	
    public RelayedCandidate getRelayCandidate () 
    {
        return this.response;
    }
	
    public InetEndpoint getServerAddress () 
    {
        return this.serverAddress;
    }
	
    public ServerReflexiveCandidate getReflexiveCandidate () 
    {
        return this.protocol;
    }
	
    public String getPassword ()
    {
        return this.password;
    }

    /**
     * Leaves every field null; nothing is validated, so any getter may return null until its
     * setter has run.
     */
    public AllocateInfo () 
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
	
    void setRelayCandidate (RelayedCandidate response)
    {
        this.response = response;
    }
	
    void setServerAddress (InetEndpoint serverAddress) 
    {
        this.serverAddress = serverAddress;
    }
	
    void setReflexiveCandidate (ServerReflexiveCandidate protocol) 
    {
        this.protocol = protocol;
    }
	
    void setPassword (String password)
    {
        this.password = password;
    }
}
