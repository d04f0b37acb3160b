package net.oblerex;

/**
 * Represents a peer address attribute in a TURN request.
 */

public class PeerEndpoint
{
    /**
     * Gets the peer address to be included in the TURN request.
     */
    public IceCandidate getAddress()
    {
        // Returns the stored reference as set; null is allowed since no setter checks its
        // argument.
        return address;
    }
    
    /**
     * Gets the label to be included in the TURN request.
     */
    public String getLabel()
    {
        return label;
    }
    
    /**
     * Creates a new peer endpoint from an address and a label.
     */
    public PeerEndpoint(IceCandidate address
        , String label)
    {
        // Goes through the public setters, so the constructor and later updates assign the fields
        // the same way.
        setAddress(address);
        setLabel(label);
    }
    
    private IceCandidate address;
    private String label;
    
    public void setAddress(IceCandidate value)
    {
        address = value;
    }
    
    public void setLabel(String value)
    {
        label = value;
    }
}
