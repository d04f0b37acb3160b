/*
 * Base for channels built on Request that carry a MessageChannel handler, which only subclasses
 * can install through the protected setter while anyone may read it.
 */
package net.oblerex;

abstract class AbstractChannel extends Request
{
    private MessageChannel handler;
    
    public MessageChannel getHandler () {
        return this.handler;
    }
    
    public AbstractChannel(String host, int port, int type, String method, int localPort)
    {
        super(host, port, type, method, localPort);
    }

    protected void setHandler (MessageChannel handler) {
        this.handler = handler;
    }    
}
