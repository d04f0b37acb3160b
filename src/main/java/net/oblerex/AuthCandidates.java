package net.oblerex;

/**
 * Parallel credential lists walked by index; the address list has no fallback, but shorter name,
 * realm and password lists reuse their last entry.
 */
class AuthCandidates extends codec.binary.AttributeMap
{
    private net.oblerex.Processor      hostCandidate;
    private int                 index;
    private codec.binary.Callback2  onSuccess;
    private codec.binary.Callback2  onFailure;
    private codec.binary.Callback2  onError;
    private String[]            usernames;
    private String[]            realms;
    private InetEndpoint[]  serverAddresses;
    private String[]            passwords;
    
    public net.oblerex.Processor getHostCandidate ()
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

    // Past the end of the list the last entry is used
    public String getCurrentUsername (){
        // For example, with two usernames and index 5 this returns the second one; an empty array
        // gives null.
        if (codec.binary.ByteArrays.length(this.getUsernames ()) > 0) {
            if (this.getIndex () < codec.binary.ByteArrays.length (this.getUsernames ()))
                return this.getUsernames ()[this.getIndex ()];

            return this.getUsernames ()[codec.binary.ByteArrays.length(this.getUsernames ()) - 1];
        }

        return null;
    }

    public String[] getUsernames (){
        return this.usernames;
    }

    public String getCurrentRealm (){
        if (codec.binary.ByteArrays.length(this.getRealms()) > 0) {
            if (this.getIndex() < codec.binary.ByteArrays.length (this.getRealms()))
                return this.getRealms()[this.getIndex()];

            return this.getRealms()[codec.binary.ByteArrays.length(this.getRealms()) - 1];
        }

        return null;
    }

    public String[] getRealms (){
        return this.realms;
    }

    public InetEndpoint getCurrentServerAddress ()
    {
        // Unlike the credential lookups, an index past the end gives null, and that ends the walk.
        if (this.getIndex () < codec.binary.ByteArrays.length (this.getServerAddresses())){
            return this.getServerAddresses () [this.getIndex()];
        }

        return null;
    }

    public InetEndpoint[] getServerAddresses (){
        return this.serverAddresses;
    }

    public String getCurrentPassword (){
        if (codec.binary.ByteArrays.length (this.getPasswords ()) > 0) {
            if (this.getIndex () < codec.binary.ByteArrays.length (this.getPasswords ()))
                return this.getPasswords () [this.getIndex ()];
            
            return this.getPasswords () [codec.binary.ByteArrays.length (this.getPasswords ()) - 1];
        }
        
        return null;
    }

    public String[] getPasswords (){
        return this.passwords;
    }
    
    /**
     * All five arguments are required; empty arrays are accepted and just make the current lookups
     * return null.
     */
    public AuthCandidates(
        net.oblerex.Processor      hostCandidate,
        InetEndpoint[]  serverAddresses,
        String[]            usernames,
        String[]            realms,
        String[]            passwords)
    {
    	super();
    	
        try{
	        if (hostCandidate == null) {
	            throw new Exception("hostCandidate cannot be null.");
	        }
	        if (serverAddresses == null) {
	            throw new Exception("serverAddresses cannot be null.");
	        }
	        if (usernames == null){
	            throw new Exception("usernames cannot be null.");
	        }
	        if (realms == null){
	            throw new Exception("realms cannot be null.");
	        }
	        if (passwords == null) {
	            throw new Exception("passwords cannot be null.");
	        }

	        this.setHostCandidate (hostCandidate);
	        this.setServerAddresses (serverAddresses);
	        this.setUsernames (usernames);
	        this.setRealms (realms);
	        this.setPasswords (passwords);
        }
        catch(Exception e){
            throw rethrow(e);
        }
    }
    
    public void setHostCandidate (net.oblerex.Processor value)
    {
        this.hostCandidate = value;
    }
    
    public void setIndex (int value) {
        this.index = value;
    }
    
    public void setOnSuccess (codec.binary.Callback2 value) {
        this.onSuccess = value;
    }
    
    public void setOnFailure (codec.binary.Callback2 value) {
        this.onFailure = value;
    }
    
    public void setOnError (codec.binary.Callback2 value) {
        this.onError = value;
    }

    public void setUsernames (String[] value) {
         this.usernames = value;
    }

    public void setRealms (String[] value) {
        this.realms = value;
    }

    public void setServerAddresses (InetEndpoint[] value) {
         this.serverAddresses = value;
    }

    public void setPasswords (String[] value) {
         this.passwords = value;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Rethrows the checked exception without wrapping it.
        throw (T) thrown;
    }

    // IceMediaStream's names: the current server and credentials, the walk index, and the
    // handler it calls once the walk is done.
    public InetEndpoint getServerAddress () { return this.getCurrentServerAddress (); }
    public String getUsername () { return this.getCurrentUsername (); }
    public String getRealm () { return this.getCurrentRealm (); }
    public String getPassword () { return this.getCurrentPassword (); }
    public int getServerIndex () { return this.getIndex (); }
    public void setServerIndex (int value) { this.setIndex (value); }
    public codec.binary.Callback2 getOnComplete () { return this.getOnError (); }
    public void setOnComplete (codec.binary.Callback2 value) { this.setOnError (value); }
}
