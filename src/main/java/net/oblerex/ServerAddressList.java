package net.oblerex;

/**
 * Server addresses walked by index for one host candidate.
 */
class ServerAddressList extends codec.binary.AttributeMap
{
	private Processor   		hostCandidate;
	private int                 index;
	private codec.binary.Callback2  	onSuccess;
	private codec.binary.Callback2  	onFailure;
	private codec.binary.Callback2  	onError;
	private InetEndpoint[] 		serverAddresses;

    public Processor getHostCandidate ()
    {
        return this.hostCandidate;
    }
	
    public int getIndex ()
    {
        return this.index;
    }
	
    public codec.binary.Callback2 getOnSuccess ()
    {
        return this.onSuccess;
    }
	
    public codec.binary.Callback2 getOnFailure ()
    {
        return this.onFailure;
    }
	
    public codec.binary.Callback2 getOnError ()
    {
        return this.onError;
    }
	
    /**
     * Gives null once index reaches the array length; this is the stop signal for iteration and
     * there is no wraparound.
     */
    public InetEndpoint getCurrentServerAddress() {
        if (this.getIndex() < codec.binary.ByteArrays.length (this.getServerAddresses())){
            return this.getServerAddresses()[this.getIndex()];
        }

        return null;
	}	

    public InetEndpoint[] getServerAddresses ()
    {
        return this.serverAddresses;
    }

    /**
     * Both arguments are required; index starts at 0, so the first call returns the first address.
     */
    public ServerAddressList (Processor hostCandidate, InetEndpoint[] serverAddresses) 
    {
    	super();
		try{																						
			if (hostCandidate == null) {														
				throw new Exception("hostCandidate cannot be null."); 							
			}																					
			if (serverAddresses == null) {													
				throw new Exception("serverAddresses cannot be null."); 						
			}

			this.setServerAddresses (serverAddresses);
			this.setHostCandidate (hostCandidate);
	    } 																					
	    catch(Exception e){
	        throw rethrow(e);
    	}
    }
	
    public void setOnSuccess (codec.binary.Callback2 value) 
    {
        this.onSuccess = value;
    }
	
    public void setHostCandidate (Processor value)
    {
        this.hostCandidate = value;
    }
	
    public void setIndex (int value)
    {
        this.index = value;
    }
	
    public void setServerAddresses (InetEndpoint[] value) 
    {
        this.serverAddresses = value;
    }
	
    public void setOnFailure (codec.binary.Callback2 value) 
    {
        this.onFailure = value;
    }
	
    public void setOnError (codec.binary.Callback2 value) 
    {
        this.onError = value;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Passes the original checked exception through without wrapping it.
        throw (T) thrown;
    }

    // IceMediaStream's names: the current server, the walk index, and the handler it calls once
    // the walk is done.
    public InetEndpoint getServerAddress () { return this.getCurrentServerAddress (); }
    public int getServerIndex () { return this.getIndex (); }
    public void setServerIndex (int value) { this.setIndex (value); }
    public codec.binary.Callback2 getOnComplete () { return this.getOnError (); }
    public void setOnComplete (codec.binary.Callback2 value) { this.setOnError (value); }
}
