package net.oblerex;

/**
 * Result of an allocation: the server response, protocol and nonce kept with the credentials that
 * got them.
 */
class AllocateInfo extends EventData
{
	private Processor		hostCandidate;
	private String			username;
	private String			realm;
	private ServerResponse				response;
	private InetEndpoint	serverAddress;
	private TransportProtocol				protocol;
	/**
	 * Kept with username and realm so a later request can reuse them.
	 */
	private String			nonce;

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
	
    public ServerResponse getResponse () 
    {
        return this.response;
    }
	
    public InetEndpoint getServerAddress () 
    {
        return this.serverAddress;
    }
	
    public TransportProtocol getProtocol () 
    {
        return this.protocol;
    }
	
    public String getNonce ()
    {
        return this.nonce;
    }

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
	
    void setResponse (ServerResponse response)
    {
        this.response = response;
    }
	
    void setServerAddress (InetEndpoint serverAddress) 
    {
        this.serverAddress = serverAddress;
    }
	
    void setProtocol (TransportProtocol protocol) 
    {
        this.protocol = protocol;
    }
	
    void setNonce (String nonce)
    {
        this.nonce = nonce;
    }
}
