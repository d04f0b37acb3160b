/*
 * Record of a failed exchange: destination and source endpoints, a code, the exception, an attempt
 * count, an IndexedBase, the request message and a success flag. Public getters read it and
 * package-private setters fill it, while three aliases expose the error, attempt count and message
 * under other names.
 */
package net.oblerex;

class FailedResult extends codec.binary.AttributeMap
{
    private InetEndpoint	address;
    private int			    code;
    private Exception			error;
    private int			    attempts;
    /**
     * Read and written as the channel despite the field name.
     */
    private IndexedBase		body;
    private Message		    message;
    /**
     * Kept alongside error and code, but nothing here ties its value to either; it stays false
     * until set.
     */
    private boolean			success;
    private InetEndpoint	source;
    
    public InetEndpoint getAddress ()
    {
        return this.address;
    }
    
    public int getCode ()
    {
        return this.code;
    }
    
    public Exception getError ()
    {
        return this.error;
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
    
    public boolean getSuccess ()
    {
        return this.success;
    }
    
    public InetEndpoint getSource ()
    {
        return this.source;
    }

    public FailedResult ()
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
    
    void setError (Exception error)
    {
        this.error = error;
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
    
    void setSuccess (boolean success)
    {
        this.success = success;
    }
    
    void setSource (InetEndpoint source)
    {
        this.source = source;
    }
    // IceMediaStream's names
    public Exception getException () { return getError(); }
    public int getAttemptCount () { return getAttempts(); }
    public Message getRequest () { return getMessage(); }
}
