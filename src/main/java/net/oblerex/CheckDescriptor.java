package net.oblerex;

import java.util.HashMap;

import codec.binary.AttributeMap;

/**
 * Holds candidate streams, an error kind, local and remote usernames and a password. Getters are
 * public but setters are package-private, so only net.oblerex code can fill it in.
 */
class CheckDescriptor
    extends AttributeMap
{
    private IceMediaStream[] candidates;
    public IceMediaStream[] getCandidates()
    { return candidates; }
    
    void setCandidates(IceMediaStream[] value)
    { candidates = value; }
    
    private ErrorKind description;
    public ErrorKind getDescription()
    { return description; }
    
    void setDescription(ErrorKind value)
    { description = value; }
    
    private String localUsername;
    public String getLocalUsername()
    { return localUsername; }
    
    void setLocalUsername(String value)
    { localUsername = value; }
    
    private String remoteUsername;
    public String getRemoteUsername()
    { return remoteUsername; }
    
    void setRemoteUsername(String value)
    { remoteUsername = value; }
    
    private String password;
    public String getPassword()
    { return password; }
    
    void setPassword(String value)
    { password = value; }
    
    public CheckDescriptor()
    {  }

    void setState(HashMap state)
    { setValues(state); }
}
