package net.oblerex;

/**
 * Pairs a candidate and address with the transport protocol in use.
 */
class TransportInfo extends EventData
{
	private Processor	hostCandidate;
	private InetEndpoint	address;
    private TransportProtocol protocol;

    public Processor getHostCandidate ()
    {
        return this.hostCandidate;
    }
	
    public InetEndpoint getAddress ()
    {
        return this.address;
    }
	
    public TransportProtocol getProtocol () 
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
	
    void setAddress (InetEndpoint address)
    {
        this.address = address;
    }
	
    void setProtocol (TransportProtocol protocol)
    {
        this.protocol = protocol;
    }
}
