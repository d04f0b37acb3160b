/*
 * Holds the state for working through a list of servers for one host candidate, each server with
 * its own credentials. An index set by the caller selects the current server; getUsername,
 * getRealm and getPassword read the entry at that index or fall back to the last one, while
 * getServerAddress has no fallback and gives null past the end. Success, failure and completion
 * callbacks are stored for whatever code drives the iteration.
 */
package net.oblerex;

class AuthCandidates extends codec.binary.AttributeMap
{
    private net.oblerex.Processor      hostCandidate;
    /**
     * Current server position, 0 after construction; it changes only through setServerIndex, and
     * every per-server getter reads it.
     */
    private int                 index;
    private codec.binary.Callback2  onSuccess;
    private codec.binary.Callback2  onFailure;
    private codec.binary.Callback2  onComplete;
    private String[]            usernames;
    private String[]            realms;
    private InetEndpoint[]  serverAddresses;
    private String[]            passwords;
    
    public net.oblerex.Processor getHostCandidate ()
    {
        return this.hostCandidate;
    }
	
    public int getServerIndex ()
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

    public codec.binary.Callback2 getOnComplete ()
    {
        return this.onComplete;
    }

    // Past the end of the list the last entry is used
    public String getUsername (){
        if (codec.binary.ByteArrays.length(this.getUsernames ()) > 0) {
            // Example with two usernames: index 1 returns entry 1, and index 5 fails this test and
            // falls through to entry 1, the last.
            if (this.getServerIndex () < codec.binary.ByteArrays.length (this.getUsernames ()))
                return this.getUsernames ()[this.getServerIndex ()];

            return this.getUsernames ()[codec.binary.ByteArrays.length(this.getUsernames ()) - 1];
        }

        // Reached only when the reported length is zero.
        return null;
    }

    public String[] getUsernames (){
        return this.usernames;
    }

    public String getRealm (){
        if (codec.binary.ByteArrays.length(this.getRealms()) > 0) {
            if (this.getServerIndex() < codec.binary.ByteArrays.length (this.getRealms()))
                return this.getRealms()[this.getServerIndex()];

            return this.getRealms()[codec.binary.ByteArrays.length(this.getRealms()) - 1];
        }

        return null;
    }

    public String[] getRealms (){
        return this.realms;
    }

    /**
     * No fallback here: with two addresses, index 2 gives null, which marks the end of the list; a
     * negative index passes the test and makes the array access throw.
     */
    public InetEndpoint getServerAddress ()
    {
        if (this.getServerIndex () < codec.binary.ByteArrays.length (this.getServerAddresses())){
            return this.getServerAddresses () [this.getServerIndex()];
        }

        return null;
    }

    public InetEndpoint[] getServerAddresses (){
        return this.serverAddresses;
    }

    /**
     * The three credential arrays are indexed independently, so with three usernames, one password
     * and index 2 the pair is usernames[2] with passwords[0].
     */
    public String getPassword (){
        if (codec.binary.ByteArrays.length (this.getPasswords ()) > 0) {
            if (this.getServerIndex () < codec.binary.ByteArrays.length (this.getPasswords ()))
                return this.getPasswords () [this.getServerIndex ()];
            
            return this.getPasswords () [codec.binary.ByteArrays.length (this.getPasswords ()) - 1];
        }
        
        return null;
    }

    public String[] getPasswords (){
        return this.passwords;
    }
    
    /**
     * Rejects the first null argument in parameter order and throws it as a checked Exception
     * through rethrow. Array lengths are not compared, the arrays are kept by reference, and the
     * index and callbacks keep their defaults of 0 and null.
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
    
    /**
     * No range check; the getters above decide what an out-of-range index yields.
     */
    public void setServerIndex (int value) {
        this.index = value;
    }
    
    public void setOnSuccess (codec.binary.Callback2 value) {
        this.onSuccess = value;
    }
    
    public void setOnFailure (codec.binary.Callback2 value) {
        this.onFailure = value;
    }
    
    public void setOnComplete (codec.binary.Callback2 value) {
        this.onComplete = value;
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
        throw (T) thrown;
    }
}
