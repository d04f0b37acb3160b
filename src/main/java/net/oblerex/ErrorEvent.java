/*
 * Error notification carrying an exception together with the message involved and its destination
 * and source endpoints. Fields are null until package code sets them, and readers get public
 * getters only.
 */
package net.oblerex;

class ErrorEvent extends codec.binary.AttributeMap
{
    private InetEndpoint	address;
    /**
     * Stored as given; getError returns the same reference.
     */
    private Exception			error;
    private Message		message;
    private InetEndpoint	source;
    
    public InetEndpoint getAddress ()
    {
        return this.address;
    }
    
    public Exception getError ()
    {
        return this.error;
    }
    
    public Message getMessage ()
    {
        return this.message;
    }
    
    public InetEndpoint getSource ()
    {
        return this.source;
    }

    public ErrorEvent ()
    {
    }
    
    void setAddress (InetEndpoint address)
    {
        this.address = address;
    }
    
    void setError (Exception error)
    {
        this.error = error;
    }
    
    void setMessage (Message message)
    {
        this.message = message;
    }
    
    void setSource (InetEndpoint source)
    {
        this.source = source;
    }
}
