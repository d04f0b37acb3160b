/*
 * Event payload pairing a host candidate with an endpoint; both start null and only package code
 * can set them.
 */
package net.oblerex;

class HostAddress extends EventData
{
	private Processor	hostCandidate;
	private InetEndpoint	address;

    public Processor getHostCandidate ()
    {
        return this.hostCandidate;
    }
	
    public InetEndpoint getAddress ()
    {
        return this.address;
    }

    public HostAddress ()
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
}
