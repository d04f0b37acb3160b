/*
 * State of one outgoing response: the message, destination and source endpoints, and three
 * callbacks. The constructor requires the message and the destination, while the source and
 * callbacks are optional and start null. Unlike RequestContext it has no error handler, retry
 * count, timeout or attempt count.
 */
package net.oblerex;

class ResponseContext extends codec.binary.AttributeMap
{
    private InetEndpoint				address;
    private codec.binary.Callback2	successHandler;
    private codec.binary.Callback2	failureHandler;
    private codec.binary.Callback2	timeoutHandler;
    private net.oblerex.Message		message;
    /**
     * Has no constructor parameter, so it stays null unless setSource is called.
     */
    private InetEndpoint				source;

    public InetEndpoint getAddress ()
    {
        return this.address;
    }
	
    public codec.binary.Callback2 getSuccessHandler ()
    {
        return this.successHandler;
    }
    
    public codec.binary.Callback2 getFailureHandler ()
    {
        return this.failureHandler;
    }
    
    public codec.binary.Callback2 getTimeoutHandler ()
    {
        return this.timeoutHandler;
    }
    
    public net.oblerex.Message getMessage ()
    {
        return this.message;
    }
    
    public InetEndpoint getSource ()
    {
        return this.source;
    }
    
    /**
     * Checks the message first and then the address; a null message is reported with the text
     * about the response, and the checked Exception escapes through rethrow without a throws
     * clause.
     */
    public ResponseContext(Message message, net.oblerex.InetEndpoint address)
    {
        super();

        try{
            if (message == null) {
                throw new Exception("response cannot be null.");
            }
            if (address == null) {
                throw new Exception("address cannot be null.");
            }

            this.setMessage(message);
            this.setAddress(address);
        }
        catch(Exception e){
            throw rethrow(e);
        }
    }
    
    public void setSuccessHandler(codec.binary.Callback2 value)
    {
        this.successHandler = value;
    }
    
    public void setMessage(Message value)
    {
        this.message = value;
    }
    
    public void setAddress(InetEndpoint value)
    {
        this.address = value;
    }
    
    public void setSource(InetEndpoint value)
    {
        this.source = value;
    }
    
    public void setFailureHandler(codec.binary.Callback2 value)
    {
        this.failureHandler = value;
    }
    
    public void setTimeoutHandler(codec.binary.Callback2 value)
    {
        this.timeoutHandler = value;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
