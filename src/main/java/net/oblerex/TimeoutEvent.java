/*
 * Notification record holding a message and its destination and source endpoints, with public
 * getters and package-private setters and fields null until set. Unlike ErrorEvent it carries no
 * exception.
 */
package net.oblerex;

class TimeoutEvent extends codec.binary.AttributeMap
{
    private InetEndpoint	address;
    private Message		message;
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
    
    public TimeoutEvent ()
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
