/*
 * Event payload pairing a host candidate with a server address and a server-reflexive candidate.
 * Getters are public and setters package-private.
 */
package net.oblerex;

class TransportInfo extends EventData
{
	private Processor	hostCandidate;
	/**
	 * Exposed as getServerAddress and setServerAddress.
	 */
	private InetEndpoint	address;
    /**
     * Named protocol, but it holds the ServerReflexiveCandidate that getReflexiveCandidate
     * returns.
     */
    private ServerReflexiveCandidate protocol;

    public Processor getHostCandidate ()
    {
        return this.hostCandidate;
    }
	
    public InetEndpoint getServerAddress ()
    {
        return this.address;
    }
	
    public ServerReflexiveCandidate getReflexiveCandidate () 
    {
        return this.protocol;
    }

    public TransportInfo ()
    {
    }
	
    void setHostCandidate (Processor hostCandidate)
    {
        this.hostCandidate = hostCandidate;
    }
	
    void setServerAddress (InetEndpoint address)
    {
        this.address = address;
    }
	
    void setReflexiveCandidate (ServerReflexiveCandidate protocol)
    {
        this.protocol = protocol;
    }
}
