/*
 * An AttributeMap carrying one IceCandidate, readable from anywhere but settable only within its
 * package.
 */
package net.oblerex;

/**
 * Holds one candidate, which stays null until set inside net.oblerex.
 */
class BiHolder extends codec.binary.AttributeMap
{
    private IceCandidate candidate;
    public IceCandidate getCandidate()
    { return candidate; }
    
    void setCandidate(IceCandidate value)
    { candidate = value; }
    
    public BiHolder()
    {  }
}
