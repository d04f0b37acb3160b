/*
 * Holds a Sender and an IceMediaStream receiver in one attribute map; both start null and only
 * package code can set them.
 */
package net.oblerex;

class Session extends codec.binary.AttributeMap
{
    private Sender sender;
    private IceMediaStream receiver;
    
    public Sender getSender ()
    {
        return this.sender;
    }
    
    public IceMediaStream getReceiver ()
    {
        return this.receiver;
    }
    
    public Session ()
    {
    }    

    void setSender (Sender sender)
    {
        this.sender = sender;
    }
    
    void setReceiver (IceMediaStream receiver)
    {
        this.receiver = receiver;
    }
}
