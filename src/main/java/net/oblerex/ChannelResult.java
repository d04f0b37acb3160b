/*
 * Record of a finished exchange: destination and source endpoints, a code, an attempt count, an
 * IndexedBase and the message. Getters are public and setters package-private, and the no-argument
 * constructor leaves the ints at 0 and the references null.
 */
package net.oblerex;

class ChannelResult extends codec.binary.AttributeMap
{
    private InetEndpoint	address;
    private int			code;
    private int			attempts;
    /**
     * Exposed as getChannel and setChannel even though the field is named body.
     */
    private IndexedBase	body;
    private Message		message;
    private InetEndpoint	source;
    
    public InetEndpoint getAddress ()
    {
        return this.address;
    }
    
    public int getCode ()
    {
        return this.code;
    }
    
    public int getAttempts ()
    {
        return this.attempts;
    }
    
    public IndexedBase getChannel ()
    {
        return this.body;
    }
    
    public Message getMessage ()
    {
        return this.message;
    }
    
    public InetEndpoint getSource ()
    {
        return this.source;
    }

    public ChannelResult ()
    {
    }
    
    void setAddress (InetEndpoint address)
    {
        this.address = address;
    }
    
    void setCode (int code)
    {
        this.code = code;
    }
    
    void setAttempts (int attempts)
    {
        this.attempts = attempts;
    }
    
    void setChannel (IndexedBase body)
    {
        this.body = body;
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
