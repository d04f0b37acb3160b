/*
 * Adds to Request a MessageBroker session that anyone can read but only subclasses can install;
 * the constructor just forwards its five arguments to Request.
 */
package net.oblerex;

abstract class AbstractCandidate extends Request
{
    private MessageBroker session;
    public MessageBroker getSession() { return this.session; }
    
    protected void setSession(MessageBroker value) { this.session = value; }
    
    public AbstractCandidate(String transport, int componentId, int priority, String foundation, int transportPreference)
    {
        super(transport, componentId, priority, foundation, transportPreference);
    }
}
