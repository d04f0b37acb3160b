/*
 * State of one outgoing request: the message, destination and local endpoints, retry count,
 * timeout in milliseconds, attempts so far and four callbacks. The constructor demands a message
 * and a destination and sets attempts to zero. Every other setting is optional and is applied
 * afterwards through public setters.
 */
package net.oblerex;

class RequestContext extends codec.binary.AttributeMap
{
    private InetEndpoint address;
    /**
     * No bound is enforced; zero or negative values are stored as given.
     */
    private int retries;
    /**
     * Milliseconds as a long, and 0 unless setTimeoutMillis is called.
     */
    private long timeoutMillis;
    /**
     * Starts at 0, and setAttempts replaces it outright, so code that counts attempts must read,
     * add and write back.
     */
    private int attempts;
    private codec.binary.Callback2 successHandler;
    private codec.binary.Callback2 failureHandler;
    private codec.binary.Callback2 timeoutHandler;
    private codec.binary.Callback2 errorHandler;
    private net.oblerex.Message request;
    private InetEndpoint localAddress;
    
    public InetEndpoint getAddress() {
        return this.address;
    }
    
    public int getRetries() {
        return this.retries;
    }
    
    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }
    
    public int getAttempts() {
        return this.attempts;
    }
    
    public codec.binary.Callback2 getSuccessHandler() {
        return this.successHandler;
    }
    
    public codec.binary.Callback2 getFailureHandler() {
        return this.failureHandler;
    }
    
    public codec.binary.Callback2 getTimeoutHandler() {
        return this.timeoutHandler;
    }
    
    public codec.binary.Callback2 getErrorHandler() {
        return this.errorHandler;
    }
    
    public net.oblerex.Message getRequest() {
        return this.request;
    }
    
    public InetEndpoint getLocalAddress() {
        return this.localAddress;
    }
    
    /**
     * Checks the request before the address, so with both null the message names the request; the
     * checked Exception leaves through rethrow even though the constructor declares none.
     */
    public RequestContext(Message request, InetEndpoint address){
        super();

        try {
            if (request == null) {
                throw new Exception("request cannot be null.");
            }
            if (address == null) {
                throw new Exception("address cannot be null.");
            }

            this.setRequest(request);
            this.setAddress(address);
            // Sets the count to 0 explicitly, the same value as the field default.
            this.setAttempts(0);
       }
       catch(Exception e){
           throw rethrow(e);
       }
    }
    
    public void setAddress(net.oblerex.InetEndpoint value) {
        this.address = value;
    }
    
    public void setRetries(int value) {
        this.retries = value;
    }
    
    public void setTimeoutMillis(long value) {
        this.timeoutMillis = value;
    }
    
    public void setAttempts(int value) {
        this.attempts = value;
    }
    
    public void setSuccessHandler(codec.binary.Callback2 value) {
        this.successHandler = value;
    }
    
    public void setFailureHandler(codec.binary.Callback2 value) {
        this.failureHandler = value;
    }
    
    public void setTimeoutHandler(codec.binary.Callback2 value) {
        this.timeoutHandler = value;
    }
    
    public void setErrorHandler(codec.binary.Callback2 value) {
        this.errorHandler = value;
    }
    
    public void setRequest(net.oblerex.Message value) {
        this.request = value;
    }
    
    public void setLocalAddress(InetEndpoint value) {
        this.localAddress = value;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
