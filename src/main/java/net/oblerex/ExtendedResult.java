/*
 * Result record for one request and response exchange: the destination, source and a separate
 * destination endpoint, a code, attempt and window counts, a success flag, an IndexedBase, and
 * both the sent message and the response. Readers use public getters, only package code fills it
 * through setters, and getRequest returns the sent message under another name.
 */
package net.oblerex;

class ExtendedResult extends codec.binary.AttributeMap
{
    /**
     * The address and destination fields have separate setters, and nothing here keeps them equal.
     */
    private InetEndpoint	    address;
    private int			code;
    private int				attempts;
    private int				window;
    /**
     * Reached through getChannel and setChannel despite the field name.
     */
    private IndexedBase	body;
    /**
     * Defaults to false, so a result whose setSuccess never ran reads as unsuccessful.
     */
    private boolean         success;
    private InetEndpoint	source;
    private Message		    message;
    /**
     * Kept apart from message, so one record holds both sides of the exchange.
     */
    private Message		    response;
    private InetEndpoint	destination;
    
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
    
    public int getWindow ()
    {
        return this.window;
    }
    
    public IndexedBase getChannel ()
    {
        return this.body;
    }
    
    public boolean getSuccess ()
    {
        return this.success;
    }
    
    public InetEndpoint getSource ()
    {
        return this.source;
    }
    
    public Message getMessage ()
    {
        return this.message;
    }
    
    public Message getResponse ()
    {
        return this.response;
    }
    
    public InetEndpoint getDestination ()
    {
        return this.destination;
    }

    /**
     * Leaves counts at 0, success false and every reference null.
     */
    public ExtendedResult ()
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
    
    void setWindow (int window)
    {
        this.window = window;
    }
    
    void setChannel (IndexedBase body)
    {
        this.body = body;
    }
    
    void setSuccess (boolean success)
    {
        this.success = success;
    }
    
    void setSource (InetEndpoint source)
    {
        this.source = source;
    }
    
    void setMessage (Message message)
    {
        this.message = message;
    }
    
    void setResponse (Message response)
    {
        this.response = response;
    }
    
    void setDestination (InetEndpoint destination)
    {
        this.destination = destination;
    }
    // IceMediaStream's name
    public Message getRequest () { return getMessage(); }
}
