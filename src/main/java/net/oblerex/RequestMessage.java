package net.oblerex;

class RequestMessage extends StunMessageBase
{
    /**
     * Creates a request message with a newly generated transaction ID.
     */
    public RequestMessage()
    {
        super(MessageType.Request, generateTransactionId());
    }
}
