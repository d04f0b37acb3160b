/*
 * Outcome of a response: destination and source endpoints, a code, a success flag, an IndexedBase
 * and the message. Every setter is package-private except setSuccess, which is public, so code
 * outside the package can change only that field.
 */
package net.oblerex;

class ResponseResult extends codec.binary.AttributeMap
{
    private InetEndpoint	address;
    private int			code;
    /**
     * False until setSuccess runs.
     */
    private boolean     success;
    /**
     * Exposed through getChannel and setChannel despite the field name.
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
    
    public boolean getSuccess ()
    {
        return this.success;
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

    public ResponseResult ()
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
    
    public void setSuccess (boolean success) 
    {
        this.success = success;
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
