package net.oblerex;

/**
 * Represents a TURN request received by the TURN server.
 */

public class TurnRequest
{
    /**
     * Gets the TURN method being requested.
     */
    public TurnMethod getMethod()
    {
        return method;
    }
    
    /**
     * Gets the username according to the TURN client request.
     */
    public String getUsername()
    {
        return username;
    }
    
    /**
     * Gets the realm according to the TURN client request.
     */
    public String getRealm()
    {
        return realm;
    }
    
    /**
     * All fields are fixed at construction because the setters are private, so a request cannot
     * change after it is built.
     */
    public TurnRequest(String realm, String username, TurnMethod method)
    {
        setRealm(realm);
        setUsername(username);
        setMethod(method);
    }
    
    private TurnMethod method;
    private String username;
    private String realm;
    
    private void setMethod(TurnMethod value)
    {
        method = value;
    }
    
    private void setUsername(String value)
    {
        username = value;
    }
    
    private void setRealm(String value)
    {
        realm = value;
    }
}
