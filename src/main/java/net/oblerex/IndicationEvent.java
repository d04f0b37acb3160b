/*
 * Event payload for a message with its destination and source endpoints. Unlike ErrorEvent and
 * TimeoutEvent it extends EventData rather than AttributeMap, and its fields stay null until
 * package code sets them.
 */
package net.oblerex;

class IndicationEvent extends EventData
{
    private InetEndpoint	address;
    private Message		    message;
    private InetEndpoint	source;
    
    public InetEndpoint getAddress ()
    {
        return this.address;
    }
    
    public Message getMessage ()
    {
        return this.message;
    }
    
    public InetEndpoint getSource ()
    {
        return this.source;
    }
    	
    public IndicationEvent ()
    {
    }
    
    void setAddress (InetEndpoint address)
    {
        this.address = address;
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
