/*
 * Event payload for a failure tied to one host candidate, holding the exception and an endpoint.
 * Getters are public and setters package-private, all fields are null until set, and nothing is
 * validated.
 */
package net.oblerex;

class FailureInfo extends EventData
{
	private Exception	error;
	private Processor 	hostCandidate;
	private InetEndpoint	address;
	
    public Exception getError ()
    {
        return this.error;
    }
	
    public Processor getHostCandidate ()
    {
        return this.hostCandidate;
    }
	
    public InetEndpoint getAddress ()
    {
        return this.address;
    }

    public FailureInfo ()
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
	
    void setAddress (InetEndpoint address)
    {
        this.address = address;
    }
}
